/*
 * Drives the sync screens end to end against a local ErpServer serving a temporary copy of the
 * stubs/erp tree. Each test checks the database, the files the app wrote and the files it sent.
 * Before each test an empty database is built, and both the server's Config.txt and the stored
 * Configuracao are pointed at the server's port and the VENDAS folder. The helpers start Atualiza
 * or another screen, follow the intent to AtualizaMemo, and pump the main looper until the
 * background log ends in "Fim", so every check runs after the sync has finished.
 */
package cf.atualiza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import cf.bd.Banco;
import cf.bean.CliFor;
import cf.bean.Configuracao;
import cf.bean.ProdGrupo;
import cf.bean.ProdSubgrupo;
import cf.bean.Produto;
import cf.bib.BibGeral;
import cf.manut.pedido.Pedido;
import cf.manut.pedido.PedidoEnviar;
import cf.princ.R;
import cf.testes.Dados;
import cf.testes.Telas;
import stubs.ErpServer;

/** Sync with the ERP server (its stand-in on a free port, on a copy of stubs/erp), as the screens start it. */
@RunWith(RobolectricTestRunner.class)
public class AtualizaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ErpServer erp;
    private File vendas;
    private Banco bd;

    @Before
    public void servidorEBancoNovo() throws Exception {
        // Wipes the previous test's database so each test starts from a new schema.
        Dados.apagaBanco();
        Path raiz = tmp.getRoot().toPath();
        Path origem = new File("stubs/erp").toPath();
        // Files.walk yields a directory before its contents, so each directory exists by the time
        // the files under it are copied.
        try (Stream<Path> s = Files.walk(origem)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Mirrors each path under the temporary root, so the server works on a copy and a
                // test may edit or delete files freely.
                Path destino = raiz.resolve(origem.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(destino); else Files.copy(p, destino);
            }
        }
        vendas = raiz.resolve("VENDAS").toFile();
        // Port 0 lets the server pick a free port; start returns the port it took, which becomes
        // the address used below.
        erp = new ErpServer(0, raiz.toFile());
        String ip = "127.0.0.1:" + erp.start();
        File config = new File(vendas, "Config.txt");
        // The -1 limit keeps trailing empty fields, so the rejoined line has as many fields as the
        // original and only the second one, the address, changes.
        String[] campos = ler(config).trim().split(";", -1);
        campos[1] = ip;
        // Written back as ISO-8859-1, the charset ler decoded it with, so every other byte comes
        // out unchanged.
        Files.write(config.toPath(), String.join(";", campos).getBytes(StandardCharsets.ISO_8859_1));

        bd = new Banco(RuntimeEnvironment.getApplication());
        assertTrue(bd.getMensagemErro(), bd.criarPersistencia());
        Configuracao c = bd.retornaConfiguracao();
        c.setIp(ip);
        c.setPasta("VENDAS");
        // The app's own configuration must match the server file: the same address, and VENDAS as
        // the folder name.
        assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));
    }

    @After
    public void para() {
        // Closes the database before stopping the server; the next @Before creates both anew.
        bd.fechaBanco();
        erp.stop();
    }

    @Test
    public void atualizacaoCompletaEncheOBancoNovoETrazOLogo() throws Exception {
        // Orders off and logo on: a full import into the empty database plus the logo download.
        String log = atualiza(false, true);
        assertSemErro(log);
        assertEquals("JOAO VENDEDOR", bd.retornaConfiguracao().getNomeVendedor());
        CliFor c = bd.retornaClienteCompleto(102);
        assertEquals("CONSTRUTORA ALVORADA LTDA", c.getNome());
        assertEquals("CAMPINAS", c.getCidade().getNome());
        assertEquals("ATACADO", c.getCliForGrupo().getNome());
        // Payment form 4 is offered to client 102 but not to 101, so the combo depends on the
        // client.
        assertTrue(bd.listarFormasPagamentoCombo(102).contains("(4) CARTAO 60 DIAS"));
        assertFalse(bd.listarFormasPagamentoCombo(101).contains("(4) CARTAO 60 DIAS"));
        assertEquals("MARTELO DE UNHA 27MM CABO DE MADEIRA", bd.retornaProduto(1001, 0).getNome());
        // Price table 2 gives 29.90 for product 1001.
        assertEquals(29.90, bd.retornaProduto(1001, 2).getVlrVenda1(), 0.001);
        assertEquals(2, conta(bd.listarHistoricoItens(5001)));
        assertEquals(2, conta(bd.listarFinanceiro(102)));
        // The downloaded logo must match the server copy byte for byte.
        assertArrayEquals(bytes(new File(vendas, "imagens/logo.png")), bytes(new File(BibGeral.pathPadrao(BibGeral.pathImagens), "logo.png")));
    }

    @Test
    public void linhasSemOsCamposFinaisVaziosNaoDerrubamAImportacao() throws Exception {
        // the ERP leaves trailing fields empty: a product without NCM and colour table, a subgroup
        // without name, a history line without order and payment form
        acrescenta("Prods02.txt", "1009;SERROTE 18 POL;1;UN;0.5;0.5;20;35;34;33;32;31;30;5;SR-18;1;;;MADEIRA;SR18;FORTEX;18 POL;NATURAL;;;;;;;;;");
        acrescenta("ProdSubGrupos.txt", "6;3;");
        acrescenta("Historico02.txt", "7;102;03/12/2026;1001;1;32.90;32,90;MARTELO DE UNHA 27MM;;");
        assertSemErro(atualiza(false, false));
        assertEquals("SERROTE 18 POL", bd.retornaProduto(1009, 0).getNome());
        // The appended history line has an empty order field and is the only item found under
        // order 0.
        assertEquals(1, conta(bd.listarHistoricoItens(0)));
    }

    @Test
    public void pedidoEnviadoChegaAoServidorEFicaTransmitido() throws Exception {
        Dados.cliente(bd, 101, "MERCADO BOM PRECO LTDA");
        Dados.produto(bd, 1001, "MARTELO", 32.9);
        int pedido = Dados.pedido(bd, 101, 1001, 3, 32.9);
        // The PEDIDOS extra carries the order id that PedidoEnviar sends.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PedidoEnviar.class).putExtra("PEDIDOS", pedido);
        assertSemErro(espera(Robolectric.buildActivity(PedidoEnviar.class, it).setup().get(), R.id.pedidoEnviar_memoLog));
        // The .ped file holds one record per part, separated by "_.._"; the dots are escaped
        // because split takes a regex.
        String[] ped = ler(unico(".ped")).trim().split("_\\.\\._");
        assertTrue(ped[0], ped[0].startsWith("P;101;1;"));
        // The note record keeps its trailing space before the final ";".
        assertEquals("PO;ENTREGAR CEDO ;", ped[1]);
        // Quantities and prices use a comma and four decimals: 3 is written "3,0000" and 32.9
        // "32,9000".
        assertTrue(ped[2], ped[2].startsWith("I;1001;3,0000;"));
        assertTrue(ped[2], ped[2].contains(";32,9000;"));
        assertEquals("TRANSMITIDO", bd.retornaPedidoCabecalho(pedido).getSituacao());
    }

    @Test
    public void clienteNovoEnviadoTomaOCodigoDoServidorComSeuPedido() throws Exception {
        Dados.cliente(bd, 101, "MERCADO BOM PRECO LTDA");
        Dados.produto(bd, 1001, "MARTELO", 32.9);
        CliFor novo = new CliFor();
        novo.setNome("PADARIA NOVA");
        novo.setNomeFantasia("PADARIA NOVA");
        novo.setFisicaJuridica("J");
        novo.setCnpj("11222333000181");
        CliFor base = bd.retornaClienteCompleto(101);
        novo.setCidade(base.getCidade());
        novo.setCliForGrupo(base.getCliForGrupo());
        novo.setFormaPagamento(base.getFormaPagamento());
        novo.setSituacaoTributaria("NI");
        novo.setSituacao("OK");
        // Saving a new client gives it the temporary code -1, which the order below uses as its
        // client.
        assertTrue(bd.getMensagemErro(), bd.atualizaCliForIncluido(novo));
        assertEquals(-1, novo.get_id());
        int pedido = Dados.pedido(bd, -1, 1001, 2, 32.9);

        // With orders ticked, the same sync sends the client and its order and then imports.
        assertSemErro(atualiza(true, false));
        // The sent client record starts with the temporary code -1.
        assertTrue(ler(unico(".cli")).startsWith("-1;1;1;1;0;PADARIA NOVA;"));
        // Once the "_.._" markers are stripped, the reply pairs the temporary code with the final
        // one: retorno[0] is "-1" and retorno[1] is the new code.
        String[] retorno = ler(new File(vendas, "ClientesRetorno.ILC")).trim().replace("_.._", "").split(";");
        assertEquals("-1", retorno[0]);
        // The sent order already carries the final code, so the client's code was swapped before
        // the order was written.
        assertTrue(ler(unico(".ped")).startsWith("P;" + retorno[1] + ";1;"));
        // No client is left waiting to be sent.
        assertEquals(0, conta(bd.retornaCursorClientesNovosArquivo()));
        Cursor c = bd.retornaCursorPedidoArquivo(pedido);
        assertTrue(c.moveToFirst());
        // The stored order was moved to the final client code too.
        assertEquals(retorno[1], c.getString(c.getColumnIndex("CLIFOR_ID")));
        c.close();
        // the server's client files now hold the client, so the same sync's import kept it
        assertEquals("PADARIA NOVA", bd.retornaClienteCompleto(Integer.parseInt(retorno[1])).getNome());
        assertEquals("TRANSMITIDO", bd.retornaPedidoCabecalho(pedido).getSituacao());
        // The order list screen counts the one order.
        assertEquals("1 pedido(s)", Telas.texto(Telas.abre(new Intent(), Pedido.class), R.id.pedidoLista_lblCountPedidos));
    }

    @Test
    public void atualizarImagensTrazAsImagensDosProdutos() throws Exception {
        // 1003.png is empty on the server: the size check refuses it, so it is not counted
        Files.write(new File(vendas, "imagens/1003.png").toPath(), new byte[0]);
        for (int id : new int[]{1001, 1002, 1003}) {
            Produto p = new Produto();
            p.set_id(id);
            p.setNome("PRODUTO " + id);
            p.setProdGrupo(new ProdGrupo());
            p.setProdSubgrupo(new ProdSubgrupo());
            // The link uses the server's backslash path form, one file per product id.
            p.setLinkImagem("VENDAS\\imagens\\" + id + ".png");
            assertTrue(bd.getMensagemErro(), bd.insereProduto(p));
        }
        AtualizaImagens tela = Robolectric.buildActivity(AtualizaImagens.class).setup().get();
        tela.findViewById(R.id.atualizaImagens_btnAtualizar).performClick();
        // The button starts AtualizaMemo, whose log is awaited like a normal sync.
        String log = espera(abre(shadowOf(tela).getNextStartedActivity()), R.id.atualizaMemo_memoLog);
        assertSemErro(log);
        // Only 1001 and 1002 count, as the empty 1003 is refused.
        assertTrue(log, log.contains("IMAGENS IMPORTADAS : 2"));
        for (String nome : new String[]{"1001.png", "1002.png"}) {
            assertArrayEquals(nome, bytes(new File(vendas, "imagens/" + nome)), bytes(new File(BibGeral.pathPadrao(BibGeral.pathImagens), nome)));
        }
    }

    @Test
    public void telaAntigaAtualizaSoOQueFoiMarcado() throws Exception {
        Atualiza_old tela = Robolectric.buildActivity(Atualiza_old.class).setup().get();
        ((CheckBox) tela.findViewById(R.id.atualiza_chkCidades)).setChecked(true);
        tela.findViewById(R.id.atualiza_btnAtualizar).performClick();
        // The old screen starts exactly one activity, the memo; the next call confirms nothing
        // else was started.
        Intent memo = shadowOf(tela).getNextStartedActivity();
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        assertSemErro(espera(abre(memo), R.id.atualizaMemo_memoLog));
        // Five entries in the city combo after importing cities only.
        assertEquals(5, bd.listarCidadesCombo().size());
        // Products and clients were not ticked, so product 1001 comes back with id -1 and client
        // 102 as null.
        assertEquals(-1, bd.retornaProduto(1001, 0).get_id());
        assertEquals(null, bd.retornaClienteCompleto(102));
    }

    @Test
    public void arquivoQueOServidorNaoTemFalhaAAtualizacao() throws Exception {
        // With Cidades.txt gone from the server, the sync must report the failure.
        assertTrue(new File(vendas, "Cidades.txt").delete());
        String log = atualiza(false, false);
        assertTrue(log, log.contains("Erro ao atualizar arquivo cidades"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        // The failure also opens an alert whose message contains "ERRO - IMPORTACAO MALSUCEDIDA".
        assertTrue(shadowOf((AlertDialog) d).getMessage().toString().contains("ERRO - IMPORTACAO MALSUCEDIDA"));
        // Product 1001 is still absent, so products were not imported either.
        assertEquals(-1, bd.retornaProduto(1001, 0).get_id());
    }

    /** Atualizar, as Atualiza starts it: ticks, button, then AtualizaMemo with the intent it passes. */
    private String atualiza(boolean pedidos, boolean logo) throws Exception {
        // The ticks are set before the click; the memo screen then runs with the intent that click
        // started.
        Atualiza tela = Robolectric.buildActivity(Atualiza.class).setup().get();
        ((CheckBox) tela.findViewById(R.id.atualizaTela_chkPedidos)).setChecked(pedidos);
        ((CheckBox) tela.findViewById(R.id.atualizaTela_chkLogo)).setChecked(logo);
        tela.findViewById(R.id.atualizaTela_btnAtualizar).performClick();
        return espera(abre(shadowOf(tela).getNextStartedActivity()), R.id.atualizaMemo_memoLog);
    }

    /**
     * Fails with "nenhuma tela aberta" when no intent was started, and checks that the intent
     * targets AtualizaMemo before building that screen from it.
     */
    private static Activity abre(Intent intent) {
        assertNotNull("nenhuma tela aberta", intent);
        assertEquals(AtualizaMemo.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AtualizaMemo.class, intent).setup().get();
    }

    /** Runs the main looper while the AsyncTask works in the background, until its log ends in "Fim". */
    private static String espera(Activity tela, int memo) throws InterruptedException {
        EditText log = tela.findViewById(memo);
        // Gives the sync up to 120 seconds before failing with the log read so far.
        long limite = System.currentTimeMillis() + 120_000;
        while (!log.getText().toString().endsWith("Fim")) {
            assertTrue("sem Fim:\n" + log.getText(), System.currentTimeMillis() < limite);
            Thread.sleep(20);
            // Idling the main looper delivers what the background task posts, so the EditText text
            // can grow until it ends in "Fim".
            ShadowLooper.idleMainLooper();
        }
        return log.getText().toString();
    }

    private static void assertSemErro(String log) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the log mentions "ERRO" or the latest dialog is still showing; no dialog at all
        // passes.
        assertFalse(log, log.contains("ERRO") || (d != null && d.isShowing()));
    }

    private void acrescenta(String arquivo, String linha) throws Exception {
        // APPEND without CREATE needs the file to exist already. The line gets a newline and is
        // written as ISO-8859-1 bytes, like the server files.
        Files.write(new File(vendas, arquivo).toPath(), (linha + "\n").getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
    }

    private File unico(String extensao) {
        // Exactly one file in VENDAS may end with the extension; otherwise the test fails, naming
        // the extension.
        File[] f = vendas.listFiles((d, n) -> n.endsWith(extensao));
        assertEquals(extensao, 1, f.length);
        return f[0];
    }

    private static int conta(Cursor c) {
        int n = c.getCount();
        // Closes the cursor after counting, so callers can pass a query result straight in.
        c.close();
        return n;
    }

    private static String ler(File f) throws Exception {
        // ISO-8859-1 maps each byte to one char, so no byte is lost or replaced in decoding.
        return new String(bytes(f), StandardCharsets.ISO_8859_1);
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }
}
