/*
 * Robolectric tests of the files the app shares. PedidoImpressao turns an order into a PDF and
 * hands it to a viewer or a share chooser through a content URI. CopiarBanco copies the database
 * file for sharing, but only with a password built from the current hour and minute. The @Before
 * method writes one order with two items and a 5 % discount. imprimeDoPedido reaches the print
 * screen through the order list's menu, and texto(Uri) maps a content URI back to a file under the
 * app's files directory to read it.
 */
package cf.manut.pedidoimpressao;

import static cf.testes.Telas.linha;
import static cf.testes.Telas.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.manut.pedido.Pedido;
import cf.manut.utilitarios.CopiarBanco;
import cf.princ.R;
import cf.testes.Dados;

/** Printing an order to PDF and sharing files through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ImpressaoTest {

    /**
     * Id of the order written in setup, compared with the list's selection.
     */
    private int pedido;

    @Before
    public void pedidoComDoisItensEDesconto() {
        Dados.apagaBanco();
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        Dados.produto(bd, 3, "CANETA AZUL", 2.5);
        Dados.produto(bd, 4, "CADERNO 96 FOLHAS", 12.0);
        // Items: 4 pens × 2.50 = 10.00 and 2 notebooks × 12.00 = 24.00, so the subtotal is 34.00,
        // and the 5 % discount is 1.70.
        pedido = Dados.pedido(bd, 7, 3, 4, 2.5);
        Dados.item(bd, pedido, 4, 2, 12.0);
        assertTrue(bd.getMensagemErro(), bd.aplicaDescontoPedido(pedido, 5));
        bd.fechaBanco();
    }

    /** Pedido's menu "imprimir" on the order tapped in the list opens PedidoImpressao for it. */
    private Activity imprimeDoPedido() {
        Pedido lista = Robolectric.buildActivity(Pedido.class).setup().get();
        ListView lv = lista.findViewById(R.id.pedidoLista_listaPedidos);
        // Let the list's loading on the main looper finish, so the adapter holds the order.
        ShadowLooper.idleMainLooper();
        assertEquals(1, lv.getAdapter().getCount());
        // A row click selects the order and shows the popup menu read next.
        linha(lista, R.id.pedidoLista_listaPedidos, 0).performClick();
        assertEquals(pedido, lista.getPedidoSelecionado());
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(lista.OpcaoSelecionada(menu.getMenu().findItem(R.id.pedidoLista_ab_GerarPDF)));
        Intent it = shadowOf(lista).getNextStartedActivity();
        assertEquals(PedidoImpressao.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(PedidoImpressao.class, it).setup().get();
    }

    private static String texto(Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("cf.princ.fileprovider", uri.getAuthority());
        // The URI path is taken as relative to the files directory, so the file must be there for
        // the content URI to resolve in this test.
        File arquivo = new File(RuntimeEnvironment.getApplication().getFilesDir(), uri.getPath());
        assertTrue(arquivo + " existe", arquivo.exists());
        // The PDF bytes are read as UTF-8 text, and the asserts only look for strings in it.
        return new String(java.nio.file.Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void imprimirSemImpostosEntregaOPdfAoVisualizador() throws Exception {
        Activity tela = imprimeDoPedido();
        tela.findViewById(R.id.pedidoImpressao_btnVisualizarPDF).performClick();
        Intent ver = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        // Without the read grant, the viewer could not open the content URI.
        assertTrue((ver.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String pdf = texto(ver.getData());
        assertTrue(pdf, pdf.contains("MERCADO CENTRAL"));
        assertTrue(pdf, pdf.contains("CANETA AZUL"));
        assertTrue(pdf, pdf.contains("CADERNO 96 FOLHAS"));
        // the subtotal is before the discount: 34.00 - 1.70 (5 %) = 32.30
        assertTrue(pdf, pdf.contains("Subtotal:\n34.00\nDesconto:\n1.70\nTOTAL:\n32.30"));
    }

    @Test
    public void imprimirComImpostosCompartilhaOPdf() throws Exception {
        Activity tela = imprimeDoPedido();
        // Picking the complete version with taxes before sharing.
        tela.findViewById(R.id.pedidoImpressao_rbCompletoComImpostos).performClick();
        tela.findViewById(R.id.pedidoImpressao_btnCompartilharPDF).performClick();
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertNotNull(mensagem(), escolha);
        Intent enviar = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        // the chooser comes back as soon as a target is picked, before the target reads the file
        shadowOf(tela).receiveResult(escolha, Activity.RESULT_OK, null);
        // The screen closes once the chooser returns, yet the file must still be there for the
        // target, as the next lines check.
        assertTrue(tela.isFinishing());
        String pdf = texto(enviar.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(pdf, pdf.contains("CANETA AZUL"));
        assertTrue(pdf, pdf.contains("TOTAL:\n32.30"));
    }

    @Test
    public void copiarBancoSoComASenhaDaHora() throws Exception {
        CopiarBanco tela = Robolectric.buildActivity(CopiarBanco.class).setup().get();
        EditText senha = tela.findViewById(R.id.copiarBanco_txtSenha);
        // This password does not follow the hour pattern: an error dialog appears and nothing is
        // started.
        senha.setText("CF@0000*X");
        tela.findViewById(R.id.copiarBanco_btnCopiar).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());

        // The valid password holds the current hour and minute. Near the end of a minute it could
        // change between building and checking, so the test waits past that point.
        if (new Date().getSeconds() > 57) {
            Thread.sleep(3000);
        }
        senha.setText("cf@" + new SimpleDateFormat("HHmm").format(new Date()) + "*");
        tela.findViewById(R.id.copiarBanco_btnCopiar).performClick();
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertNotNull(mensagem(), escolha);
        // Either a chooser wrapping the send intent or the send intent itself is accepted.
        Intent enviar = Intent.ACTION_CHOOSER.equals(escolha.getAction())
                ? (Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT) : escolha;
        Uri uri = enviar.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cf.princ.fileprovider", uri.getAuthority());
        // The copy lands as arquivos/CFCompanyBD.db in the files directory and must not be empty.
        File copia = new File(new File(tela.getFilesDir(), "arquivos"), "CFCompanyBD.db");
        assertTrue(copia.length() > 0);
        assertFalse(texto(uri).isEmpty());
    }
}
