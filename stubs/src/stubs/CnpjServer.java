package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the CNPJ lookup web service, which can't be had here. It is a small HTTP server
 * on 127.0.0.1 that answers the app's CNPJ lookup (AtualizaThreadJson, a plain GET of
 * CONFIG.URL_CONSULTACNPJ followed by the 14 CNPJ digits) from a text file of companies:
 * <ul>
 * <li>GET &lt;any path&gt;/&lt;14 digits&gt;: 200, one JSON object on one line. A CNPJ in the file
 * gives status "OK" with nome, fantasia, logradouro, numero, bairro, cep, municipio, email,
 * telefone and qsa (array of {"nome"}); any other CNPJ gives status "ERROR" with a message.</li>
 * <li>a path not ending in 14 digits: 400 with a short text body; a method other than GET: 405.</li>
 * </ul>
 * The data file (UTF-8) holds one company a line, fields separated by ';' in this order:
 * cnpj;nome;fantasia;logradouro;numero;bairro;cep;municipio;email;telefone;socios (socios
 * separated by '|', may be empty); blank lines and lines starting with '#' are skipped.
 * The body is UTF-8 with every non-ASCII character written as a JSON \\uXXXX escape, so it
 * decodes the same whatever charset the client's InputStreamReader defaults to.
 * Run: java stubs/src/stubs/CnpjServer.java [PORT [DATAFILE]] (defaults 18080,
 * stubs/cnpj/empresas.txt); tests use new CnpjServer(0, file).start() and stop().
 */
public class CnpjServer {
    private static final String[] FIELDS = {"nome", "fantasia", "logradouro", "numero", "bairro",
            "cep", "municipio", "email", "telefone"};
    private static final Pattern CNPJ_AT_END = Pattern.compile(".*/(\\d{14})");

    private final int port;
    private final File dataFile;
    private final Map<String, String[]> companies = new LinkedHashMap<>();
    private HttpServer server;

    public CnpjServer(int port, File dataFile) {
        this.port = port;
        this.dataFile = dataFile;
    }

    /** Loads the data file, binds to 127.0.0.1 and returns the bound port. */
    public int start() {
        try {
            load();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void load() throws IOException {
        companies.clear();
        int n = 0;
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(";", -1);
            if (f.length != 11 || !f[0].trim().matches("\\d{14}"))
                throw new IOException(dataFile + " line " + n + ": expected 11 fields, 14-digit cnpj first");
            companies.put(f[0].trim(), f);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "Only GET is supported\n");
                return;
            }
            Matcher m = CNPJ_AT_END.matcher(ex.getRequestURI().getPath());
            if (!m.matches()) {
                send(ex, 400, "text/plain; charset=utf-8", "Bad request: the path must end in /<14 CNPJ digits>\n");
                return;
            }
            String[] f = companies.get(m.group(1));
            StringBuilder sb = new StringBuilder("{");
            if (f == null) {
                sb.append("\"status\":\"ERROR\",\"message\":").append(jsonString("CNPJ não encontrado"));
            } else {
                sb.append("\"status\":\"OK\",\"cnpj\":").append(jsonString(f[0].trim()));
                for (int i = 0; i < FIELDS.length; i++)
                    sb.append(',').append(jsonString(FIELDS[i])).append(':').append(jsonString(f[i + 1].trim()));
                sb.append(",\"qsa\":[");
                String sep = "";
                for (String socio : f[10].split("\\|")) {
                    if (socio.isBlank()) continue;
                    sb.append(sep).append("{\"nome\":").append(jsonString(socio.trim())).append('}');
                    sep = ",";
                }
                sb.append(']');
            }
            send(ex, 200, "application/json; charset=utf-8", sb.append("}\n").toString());
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** JSON string literal: quotes, backslash and control characters escaped, non-ASCII as \\uXXXX. */
    static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File data = new File(args.length > 1 ? args[1] : "stubs/cnpj/empresas.txt");
        CnpjServer s = new CnpjServer(port, data);
        int bound = s.start();
        System.out.println("CnpjServer (stand-in for the CNPJ lookup web service) on http://127.0.0.1:"
                + bound + "/cnpj/<14 digits>, " + s.companies.size() + " companies from " + data);
    }
}
