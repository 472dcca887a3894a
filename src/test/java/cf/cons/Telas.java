package cf.cons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

/** Opening the search screens as their callers do, and reading what their lists show. */
final class Telas {

    private Telas() {
    }

    /** Starts the screen the intent names and checks it came up without an error dialog. */
    static <T extends Activity> T abre(Intent intent, Class<T> tela) {
        assertNotNull("nenhuma tela aberta", intent);
        if (intent.getComponent() != null) {
            assertEquals(tela.getName(), intent.getComponent().getClassName());
        }
        intent.setClass(RuntimeEnvironment.getApplication(), tela);
        T a = Robolectric.buildActivity(tela, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNull(tela.getSimpleName() + ": " + (d == null ? "" : shadowOf((AlertDialog) d).getMessage()), d);
        return a;
    }

    /** The row the list shows at that position, bound as the list binds it. */
    static View linha(Activity tela, int lista, int posicao) {
        ListView lv = tela.findViewById(lista);
        assertTrue("lista sem a linha " + posicao, lv.getAdapter() != null && lv.getAdapter().getCount() > posicao);
        return lv.getAdapter().getView(posicao, null, lv);
    }

    /** The text one field of every row of the list shows. */
    static List<String> textos(Activity tela, int lista, int campo) {
        ListView lv = tela.findViewById(lista);
        List<String> textos = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            textos.add(texto(lv.getAdapter().getView(i, null, lv), campo));
        }
        return textos;
    }

    static String texto(View v, int campo) {
        return ((TextView) v.findViewById(campo)).getText().toString();
    }

    /** Picks the combo's entry with that text, as a tap on it does. */
    static void seleciona(Activity tela, int combo, String item) {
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
    static Banco banco() {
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
    static void historico(Banco bd, int id, int cliente, int pedido, int produto, double quantidade, double valor,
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
}
