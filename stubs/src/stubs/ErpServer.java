/*
 * Stand-in for the company's ERP sync server, which can't be had here.
 *
 * It speaks the small TCP protocol the app's AtualizaThread uses:
 * one connection per command, lines ending in "\n", ISO-8859-1 text, and serves the data files
 * found under a data root (default stubs/erp). The phone names files with a Windows-style path
 * "<PASTA>\<file>"; it is mapped under the data root by splitting on "\" and "/", dropping a
 * drive part like "C:" and refusing "..". Commands:
 *   ATUALIZAANDROID  path            -> OK, the file's lines each ending in "_.._" (added when the
 *                                       line lacks it; blank lines skipped), FIM_DE_ARQUIVO;
 *                                       ARQUIVO_ERRO when missing. Then reads the client's
 *                                       ARQUIVO_TRANSFERIDO / ARQUIVO_ERRO.
 *   ATUALIZAIMAGEM   image link      -> "OK\n" + 20-digit byte count in one write, reads TAMANHO_OK,
 *                                       sends the bytes, reads ARQUIVO_TRANSFERIDO.
 *   PEDIDOANDROID    path, records.., FIM_DE_ARQUIVO     -> stores the .ped file,
 *                                       ARQUIVO_TRANSFERIDO_COM_SUCESSO.
 *   CLIENTESANDROID  path, records.., FIM_DE_ARQUIVO_CLI -> stores the .cli file, writes
 *                                       ClientesRetorno.ILC next to it ("oldId;newId_.._" for each
 *                                       negative id, new ids above the highest code in CliFors*.txt
 *                                       and the previous ILC), adds each such client under its new
 *                                       code to CliFors10.txt there (so the files it serves from
 *                                       then on hold it, SITUACAO OK), ARQUIVO_TRANSFERIDO_COM_SUCESSO_CLI.
 *   GERAARQUIVOS     folder          -> ARQUIVOS_X_GERADOS (ARQUIVOS_X_ERRO if the folder is missing).
 * Listens on 127.0.0.1 only.
 *
 * Run:  java stubs/src/stubs/ErpServer.java [port=15386] [dataRoot=stubs/erp]
 * Tests: new ErpServer(0, dir).start() returns the bound port; stop() closes it.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErpServer {

    static final String SEP = "_.._";
    static final String ILC = "ClientesRetorno.ILC";
    static final String CLIENTS = "CliFors10.txt";
    /** Where each field 1-23 of a CliForsNN.txt line comes from in an uploaded client record (-1: "0"). */
    static final int[] CLIFOR_FIELDS = {-1, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 17, 18, 16, 3, 2, -1, 11, 4, -1, 1, 22, 21};

    private final int port;
    private final File dataRoot;
    private volatile ServerSocket server;

    public ErpServer(int port, File dataRoot) {
        this.port = port;
        this.dataRoot = dataRoot.getAbsoluteFile();
    }

    /** Binds 127.0.0.1:port (0 = any free port), serves in a daemon thread, returns the bound port. */
    public int start() throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        server = ss;
        Thread t = new Thread(() -> acceptLoop(ss), "erp-stub-accept");
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    public void stop() {
        ServerSocket ss = server;
        server = null;
        if (ss != null) {
            try { ss.close(); } catch (IOException ignored) { }
        }
    }

    private void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                Thread t = new Thread(() -> handle(s), "erp-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (ss.isClosed()) return;
            }
        }
    }

    private void handle(Socket s) {
        try (s) {
            s.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String cmd = readLine(in);
            if (cmd == null) return;
            switch (cmd.trim().toUpperCase()) {
                case "ATUALIZAANDROID": sendFile(in, out); break;
                case "ATUALIZAIMAGEM": sendImage(in, out); break;
                case "PEDIDOANDROID": receive(in, out, "FIM_DE_ARQUIVO", "ARQUIVO_TRANSFERIDO_COM_SUCESSO", false); break;
                case "CLIENTESANDROID": receive(in, out, "FIM_DE_ARQUIVO_CLI", "ARQUIVO_TRANSFERIDO_COM_SUCESSO_CLI", true); break;
                case "GERAARQUIVOS": {
                    String path = readLine(in);
                    File dir = resolve(path);
                    boolean ok = dir != null && dir.isDirectory();
                    log("GERAARQUIVOS " + path + (ok ? "" : " (folder missing)"));
                    write(out, ok ? "ARQUIVOS_X_GERADOS\n" : "ARQUIVOS_X_ERRO\n");
                    break;
                }
                default: log("ignored command " + cmd);
            }
        } catch (IOException e) {
            log("connection error: " + e);
        }
    }

    /** The file a download asks for, or null once ARQUIVO_ERRO has been answered for a missing or refused path. */
    private File existingFile(String cmd, String path, OutputStream out) throws IOException {
        File f = resolve(path);
        if (f != null && f.isFile()) return f;
        log(cmd + " " + path + " -> ARQUIVO_ERRO (missing or refused)");
        write(out, "ARQUIVO_ERRO\n");
        return null;
    }

    private void sendFile(InputStream in, OutputStream out) throws IOException {
        String path = readLine(in);
        File f = existingFile("ATUALIZAANDROID", path, out);
        if (f == null) return;
        StringBuilder sb = new StringBuilder("OK\n");
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1)) {
            line = line.stripTrailing();
            if (line.isEmpty()) continue;
            sb.append(line).append(line.endsWith(SEP) ? "" : SEP).append('\n');
        }
        sb.append("FIM_DE_ARQUIVO\n");
        write(out, sb.toString());
        log("ATUALIZAANDROID " + path + " -> sent, client: " + readLine(in));
    }

    private void sendImage(InputStream in, OutputStream out) throws IOException {
        String path = readLine(in);
        File f = existingFile("ATUALIZAIMAGEM", path, out);
        if (f == null) return;
        byte[] data = Files.readAllBytes(f.toPath());
        write(out, "OK\n" + String.format("%020d", data.length));
        String answer = readLine(in);
        if ("TAMANHO_OK".equalsIgnoreCase(answer)) {
            out.write(data);
            out.flush();
            answer = readLine(in);
        }
        log("ATUALIZAIMAGEM " + path + " (" + data.length + " bytes) -> client: " + answer);
    }

    private void receive(InputStream in, OutputStream out, String end, String okAnswer, boolean clients) throws IOException {
        String path = readLine(in);
        File f = resolve(path);
        List<String> body = new ArrayList<>();
        String line;
        while ((line = readLine(in)) != null && !line.equalsIgnoreCase(end)) body.add(line);
        try {
            if (f == null || line == null) throw new IOException("bad path or no " + end);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), (String.join("\n", body) + "\n").getBytes(StandardCharsets.ISO_8859_1));
            String note = clients ? ", " + writeIlc(f.getParentFile(), String.join("", body)) : "";
            log((clients ? "CLIENTESANDROID " : "PEDIDOANDROID ") + path + " -> stored " + f + note);
            write(out, okAnswer + "\n");
        } catch (IOException e) {
            log((clients ? "CLIENTESANDROID " : "PEDIDOANDROID ") + path + " -> ARQUIVO_ERRO: " + e.getMessage());
            write(out, "ARQUIVO_ERRO\n");
        }
    }

    /**
     * Gives each negative client id a new code above every code already known in that folder, and
     * takes the client into the folder's client data under it.
     */
    private String writeIlc(File dir, String records) throws IOException {
        int max = 0;
        File[] files = dir.listFiles((d, n) -> n.toLowerCase().matches("clifors\\d*\\.txt") || n.equals(ILC));
        for (File file : files == null ? new File[0] : files) {
            int col = file.getName().equals(ILC) ? 1 : 0;
            for (String l : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
                String[] p = l.replace(SEP, "").split(";");
                if (p.length > col) max = Math.max(max, toInt(p[col]));
            }
        }
        Map<Integer, Integer> codes = new LinkedHashMap<>();
        StringBuilder clients = new StringBuilder();
        for (String rec : records.split("_\\.\\._")) {
            String[] r = rec.split(";", -1);
            int old = toInt(r[0]);
            if (old < 0 && !codes.containsKey(old)) {
                codes.put(old, ++max);
                if (r.length > 22) clients.append(cliFor(max, r)).append('\n');
            }
        }
        StringBuilder sb = new StringBuilder();
        codes.forEach((o, n) -> sb.append(o).append(';').append(n).append(SEP).append('\n'));
        Files.write(new File(dir, ILC).toPath(), sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(dir, CLIENTS).toPath(), clients.toString().getBytes(StandardCharsets.ISO_8859_1),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return ILC + " " + codes;
    }

    /** An uploaded client record as a CliForsNN.txt line: its new code, its fields ("null" as empty), SITUACAO OK. */
    private static String cliFor(int id, String[] r) {
        StringBuilder sb = new StringBuilder().append(id);
        for (int i : CLIFOR_FIELDS) sb.append(';').append(i < 0 ? "0" : r[i].trim().equals("null") ? "" : r[i].trim());
        return sb.append(";OK;0").toString();
    }

    /** Maps "C:\PASTA\file" (or "PASTA/file") to a file under the data root; null when it would leave it. */
    File resolve(String path) {
        if (path == null) return null;
        File f = dataRoot;
        boolean first = true;
        for (String part : path.trim().split("[\\\\/]+")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) return null;
            if (first && part.matches("[A-Za-z]:")) { first = false; continue; }
            first = false;
            f = new File(f, part);
        }
        return f;
    }

    private static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    /** One line up to "\n" (a trailing "\r" dropped), ISO-8859-1; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') buf.write(c);
        if (c == -1 && buf.size() == 0) return null;
        String s = buf.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static void log(String msg) {
        System.out.println("[erp-stub] " + msg);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 15386;
        File root = new File(args.length > 1 ? args[1] : "stubs/erp");
        ErpServer s = new ErpServer(port, root);
        int bound = s.start();
        log("ERP stand-in listening on 127.0.0.1:" + bound + ", data root " + root.getAbsolutePath());
        Thread.currentThread().join();
    }
}
