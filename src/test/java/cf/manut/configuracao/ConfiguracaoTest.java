/*
 * Robolectric tests of the settings screen. The first test opens ConfiguracaoManut from
 * Principal's button and checks its defaults and the required seller name. It then reads the saved
 * values back from the Banco database and from the shared preferences. A second test removes every
 * CONFIG row so that the save fails, and a third goes through the password screen
 * ConfiguracaoSenha. Each test first runs the @Before method, and the defaults checked below come
 * from that starting state.
 */
package cf.manut.configuracao;

import static cf.testes.Telas.digita;
import static cf.testes.Telas.mensagem;
import static cf.testes.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.princ.Principal;
import cf.princ.R;
import cf.testes.Dados;

/** The settings screen, from Principal's button and behind the support password. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoTest {

    @Before
    public void bancoNovo() {
        Dados.apagaBanco();
    }

    @Test
    public void configuracaoGravaServidorPastaEVendedorNoBancoENasPreferencias() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        p.findViewById(R.id.menu_btnConfiguracao).performClick();
        // Principal starts the settings screen for a result, so the intent is read from the
        // for-result queue.
        Intent it = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(ConfiguracaoManut.class.getName(), it.getComponent().getClassName());
        // The screen is built from the very intent Principal sent, so whatever it carries reaches
        // onCreate.
        ConfiguracaoManut tela = Robolectric.buildActivity(ConfiguracaoManut.class, it).setup().get();
        assertNull(mensagem());
        assertEquals("127.0.0.1", texto(tela, R.id.confTela_txtIp));
        assertEquals("VENDEDOR", texto(tela, R.id.confTela_txtVendedor));
        // With the default configuration, none of these six option checkboxes is shown.
        for (int chk : new int[]{R.id.confTela_chkCusto, R.id.confTela_chkEstoque, R.id.confTela_chkAlterarValor,
                R.id.confTela_chkFormaPagamento, R.id.confTela_chkMargem, R.id.confTela_chkMostrarTipo}) {
            assertEquals(View.GONE, tela.findViewById(chk).getVisibility());
        }

        digita(tela, R.id.confTela_txtIp, "127.0.0.2:8080");
        digita(tela, R.id.confTela_txtPasta, "D:\\ERP\\");
        // An empty seller name must block the save: the message names the field, and the screen
        // stays open.
        digita(tela, R.id.confTela_txtVendedor, "");
        tela.findViewById(R.id.confTela_btnSalvar).performClick();
        assertEquals("- Campo Nome do Vendedor nao pode ser vazio.\n", mensagem());
        assertFalse(tela.isFinishing());

        digita(tela, R.id.confTela_txtVendedor, "JOAO SILVA");
        tela.findViewById(R.id.confTela_btnSalvar).performClick();
        assertTrue(tela.isFinishing());
        // 401 is the code a successful save returns, and the password test feeds the same code
        // back.
        assertEquals(401, shadowOf(tela).getResultCode());

        // A fresh Banco, closed right after reading, proves the values reached the database and
        // not only the fields.
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        Configuracao c = bd.retornaConfiguracao();
        bd.fechaBanco();
        assertEquals("127.0.0.2:8080", c.getIp());
        assertEquals("D:\\ERP\\", c.getPasta());
        assertEquals("JOAO SILVA", c.getNomeVendedor());
        assertEquals("127.0.0.2", BibGeral.ipConexaoConfiguracao(c));
        assertEquals(8080, BibGeral.portaConexaoConfiguracao(c));
        Context ctx = RuntimeEnvironment.getApplication();
        // The same three values are also written to preferences under the CONF.* keys, and "" is
        // the fallback when a key is missing.
        assertEquals("127.0.0.2:8080", BibGeral.prefsLer(ctx, "CONF.IP", ""));
        assertEquals("D:\\ERP\\", BibGeral.prefsLer(ctx, "CONF.PASTA", ""));
        assertEquals("JOAO SILVA", BibGeral.prefsLer(ctx, "CONF.VENDEDOR", ""));
    }

    @Test
    public void gravacaoQueFalhaNaoFechaATelaComoSeTivesseGravado() {
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        // With every CONFIG row deleted, the screen's save has no row to change and so fails. The
        // assert message shows the database error if the delete itself fails.
        assertTrue(bd.getMensagemErro(), bd.excluiConfiguracoesTodas()); // no CONFIG row to change
        bd.fechaBanco();

        ConfiguracaoManut tela = Robolectric.buildActivity(ConfiguracaoManut.class).setup().get();
        digita(tela, R.id.confTela_txtIp, "127.0.0.2");
        digita(tela, R.id.confTela_txtPasta, "VENDAS");
        digita(tela, R.id.confTela_txtVendedor, "JOAO SILVA");
        tela.findViewById(R.id.confTela_btnSalvar).performClick();
        // On failure the screen reports an error starting with "Erro" and does not finish with the
        // success result.
        assertTrue(mensagem(), mensagem().startsWith("Erro"));
        assertFalse(tela.isFinishing());
    }

    @Test
    public void senhaDeQualquerCaixaAbreAConfiguracaoESenhaErradaERecusada() {
        // The password comes in the CONFIG row the sync writes: all rows deleted, the new one inserted.
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        // Read the default row, give it a password and replace all rows with it, as a sync would
        // write CONFIG.
        bd.criarPersistencia();
        Configuracao c = bd.retornaConfiguracao();
        c.setSenha("Suporte7");
        bd.excluiConfiguracoesTodas();
        assertTrue(bd.getMensagemErro(), bd.insereConfiguracao(c));
        bd.fechaBanco();

        ConfiguracaoSenha tela = Robolectric.buildActivity(ConfiguracaoSenha.class).setup().get();
        assertNull(mensagem());
        // The last character differs from the stored password, so this one is refused.
        digita(tela, R.id.confSenha_txtSenha, "suporte8");
        tela.findViewById(R.id.confSenha_btnOk).performClick();
        assertEquals("Senha inválida.", mensagem());
        // A refused password starts no activity.
        assertNull(shadowOf(tela).getNextStartedActivity());

        // This differs from "Suporte7" only in letter case and is accepted, so the comparison
        // ignores case.
        digita(tela, R.id.confSenha_txtSenha, "sUPORTE7");
        tela.findViewById(R.id.confSenha_btnOk).performClick();
        Intent it = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(ConfiguracaoManut.class.getName(), it.getComponent().getClassName());
        // After starting the settings screen, the password screen stays open until that screen's
        // result comes back.
        assertFalse(tela.isFinishing());
        // Result code 401 with the extra CONFIGURACAOTELA makes the password screen finish.
        shadowOf(tela).receiveResult(it, 401, new Intent().putExtra("CONFIGURACAOTELA", 0));
        assertTrue(tela.isFinishing());
    }
}
