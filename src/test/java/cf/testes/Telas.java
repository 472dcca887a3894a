package cf.testes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cf.bd.Banco;
import cf.bean.CliFor;
import cf.bean.Configuracao;
import cf.bean.Historico;
import cf.bean.Produto;
import cf.bib.BibGeral;

/** Opening screens as their callers do, typing into them, and reading what they and their dialogs show. */
public final class Telas {

    private Telas() {
    }

    /**
     * Starts the screen with (a copy of) the intent its caller passed and checks it showed no
     * new error dialog; the controller drives it through the rest of its life.
     */
    public static <T extends Activity> ActivityController<T> controla(Intent intent, Class<T> tela) {
        assertNotNull("nenhuma tela aberta", intent);
        if (intent.getComponent() != null) {
            assertEquals(tela.getName(), intent.getComponent().getClassName());
        }
        Dialog antes = ShadowDialog.getLatestDialog();
        ActivityController<T> c = Robolectric.buildActivity(tela,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), tela)).setup();
        ShadowLooper.idleMainLooper();
        assertSame(tela.getSimpleName() + ": " + mensagem(), antes, ShadowDialog.getLatestDialog());
        return c;
    }

    /** Starts the screen the intent names and checks it came up without an error dialog. */
    public static <T extends Activity> T abre(Intent intent, Class<T> tela) {
        return controla(intent, tela).get();
    }

    /** The latest dialog shown, or null if none was. */
    public static AlertDialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    /** The message of the latest dialog, or null if none was shown. */
    public static String mensagem() {
        AlertDialog d = dialogo();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps the positive button of the latest dialog. */
    public static void confirma() {
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Puts the text in the field at once, replacing what it had. */
    public static void digita(Activity tela, int campo, String texto) {
        ((EditText) tela.findViewById(campo)).setText(texto);
    }

    /** The row the list shows at that position, bound as the list binds it. */
    public static View linha(Activity tela, int lista, int posicao) {
        ListView lv = tela.findViewById(lista);
        ShadowLooper.idleMainLooper();
        assertTrue("lista sem a linha " + posicao, lv.getAdapter() != null && lv.getAdapter().getCount() > posicao);
        return lv.getAdapter().getView(posicao, null, lv);
    }

    /** Taps the list's first row, laid out as on a phone; a row with no listener of its own goes to the list's. */
    public static void tocaPrimeiraLinha(Activity tela, int lista) {
        ListView lv = tela.findViewById(lista);
        ShadowLooper.idleMainLooper();
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        View linha = linha(tela, lista, 0);
        assertTrue(linha.performClick() || lv.performItemClick(linha, 0, lv.getItemIdAtPosition(0)));
    }

    /** The text one field of every row of the list shows. */
    public static List<String> textos(Activity tela, int lista, int campo) {
        ListView lv = tela.findViewById(lista);
        List<String> textos = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            textos.add(texto(lv.getAdapter().getView(i, null, lv), campo));
        }
        return textos;
    }

    public static String texto(View v, int campo) {
        return ((TextView) v.findViewById(campo)).getText().toString();
    }

    public static String texto(Activity tela, int campo) {
        return texto(tela.getWindow().getDecorView(), campo);
    }

    /** Picks the combo's entry with that text, as a tap on it does. */
    public static void seleciona(Activity tela, int combo, String item) {
        Spinner s = tela.findViewById(combo);
        int posicao = -1;
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) {
                posicao = i;
            }
        }
        assertTrue(item + " no combo", posicao >= 0);
        s.setSelection(posicao);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A fresh database whose CONFIG shows stock and taxes and enables the price lists, as the
     * ERP's Config.txt can set them.
     */
    public static Banco banco() {
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        assertTrue(bd.getMensagemErro(), bd.criarPersistencia());
        Configuracao c = bd.retornaConfiguracao();
        c.setMostraEstoque("SIM");
        c.setAlterarTabelasPreco("SIM");
        c.setMostrarImpostos("SIM");
        assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));
        return bd;
    }

    /**
     * One sold item of the client's history, as AtualizaThread.importaHistoricosArquivo puts it
     * in: only the order's first line carries the date and the order total, the others come
     * with an empty total (-15385) and no date.
     */
    public static void historico(Banco bd, int id, int cliente, int pedido, int produto, double quantidade, double valor,
                          String data, double total) {
        Historico h = new Historico();
        h.set_id(id);
        CliFor c = new CliFor();
        c.set_id(cliente);
        h.setCliFor(c);
        Produto p = new Produto();
        p.set_id(produto);
        h.setProduto(p);
        h.setData(BibGeral.stringParaData(data));
        h.setQuantidade(quantidade);
        h.setValor(valor);
        h.setTotal(total);
        h.setDescSuplementar("");
        h.setPedvenda_Id(pedido);
        h.setFormaPag_Id(1);
        assertTrue(bd.getMensagemErro(), bd.insereHistorico(h));
    }

    /** Makes the barcode scanner app known to the package manager, as an installed one is. */
    public static void instalaLeitorDeCodigoDeBarras() {
        ResolveInfo leitor = new ResolveInfo();
        leitor.activityInfo = new ActivityInfo();
        leitor.activityInfo.packageName = "com.google.zxing.client.android";
        leitor.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, leitor);
    }
}
