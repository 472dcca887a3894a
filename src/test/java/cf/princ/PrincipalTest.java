/*
 * Robolectric tests of the start screen, each on an empty database folder. A new install shows the
 * version and leaves the client-registration and price-list buttons disabled. A directory in place
 * of the database file must produce an error dialog instead of a crash. Each button and each
 * options-menu item must start its own screen, checked through Telas.abre, which also asserts that
 * the opened screen shows no new error dialog. liberaCadastroETabelas writes the configuration
 * flags that enable the two locked buttons.
 */
package cf.princ;

import static cf.testes.Telas.abre;
import static cf.testes.Telas.mensagem;
import static cf.testes.Telas.texto;
import static cf.testes.Telas.tocaPrimeiraLinha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupMenu;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import cf.atualiza.Atualiza;
import cf.atualiza.AtualizaImagens;
import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.cons.cliente.ClienteConsulta;
import cf.cons.cliente.ClienteConsultaTela;
import cf.cons.listas.ListaPrecosCab;
import cf.cons.produto.ProdutoConsulta;
import cf.cons.produto.ProdutoConsultaTela;
import cf.manut.cadastro.ClienteCadastro;
import cf.manut.configuracao.ConfiguracaoManut;
import cf.manut.pedido.Pedido;
import cf.manut.utilitarios.CopiarBanco;
import cf.manut.utilitarios.ExcluirBanco;
import cf.testes.Dados;

/** The start and every screen its buttons and menu open. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    @Before
    public void bancoNovo() {
        Dados.apagaBanco();
    }

    @Test
    public void instalacaoNovaMostraAVersao() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Versão 2.20", texto(p, R.id.menu_lblVersao));
        // These two buttons stay disabled until the configuration allows them, as
        // liberaCadastroETabelas does.
        assertFalse(p.findViewById(R.id.menu_btnClientesCadastro).isEnabled());
        assertFalse(p.findViewById(R.id.menu_btnListaPrecos).isEnabled());
    }

    /** A database that can't be opened: the start shows why and does not crash. */
    @Test
    public void bancoQueNaoAbreMostraOErro() {
        File banco = new File(BibGeral.pathPadrao(BibGeral.pathBanco) + "CFCompanyBD.db");
        // A directory at the database file's path makes opening the database fail, and mkdirs
        // returning false would mean the setup did not take.
        assertTrue(banco.mkdirs());
        try {
            Robolectric.buildActivity(Principal.class).setup();
            // The actual dialog text is the assertion message, so a failure shows what the screen
            // said instead.
            assertTrue(mensagem(), mensagem().contains("Erro ao criar banco."));
        } finally {
            // Removes the directory so later tests can create the database file.
            banco.delete();
        }
    }

    @Test
    public void cadaBotaoAbreSuaTela() {
        // Runs before Principal is built, so the flags are already in the database when the screen
        // starts.
        liberaCadastroETabelas();
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        // botoes and telas are parallel arrays: the button at index i must open the screen at
        // index i, so both must be reordered together.
        int[] botoes = {R.id.menu_btnPedidos, R.id.menu_btnClientes, R.id.menu_btnProdutos, R.id.menu_btnConfiguracao,
                R.id.menu_btnAtualizar, R.id.menu_btnAtualizarImagens, R.id.menu_btnClientesCadastro, R.id.menu_btnListaPrecos};
        Class<?>[] telas = {Pedido.class, ClienteConsulta.class, ProdutoConsulta.class, ConfiguracaoManut.class,
                Atualiza.class, AtualizaImagens.class, ClienteCadastro.class, ListaPrecosCab.class};
        for (int i = 0; i < botoes.length; i++) {
            assertTrue(p.findViewById(botoes[i]).performClick());
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent of the button just clicked; asSubclass turns the Class<?> entry into an
            // Activity class for abre.
            abre(shadowOf(p).getNextStartedActivity(), telas[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void cadaItemDoMenuAbreSuaTela() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        p.findViewById(R.id.menu_btnOpcoes).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The items are taken from the popup the options button opened and passed to the selection
        // handler directly, instead of tapping them.
        p.OpcaoSelecionada(menu.getMenu().findItem(R.id.menu_ab_excluirbanco));
        abre(shadowOf(p).getNextStartedActivity(), ExcluirBanco.class);
        p.OpcaoSelecionada(menu.getMenu().findItem(R.id.menu_ab_copiarbanco));
        abre(shadowOf(p).getNextStartedActivity(), CopiarBanco.class);
        p.OpcaoSelecionada(menu.getMenu().findItem(R.id.menu_ab_politica));
        Intent politica = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, politica.getAction());
        // The policy item opens an external page through ACTION_VIEW, and only its https scheme is
        // checked.
        assertTrue(politica.getData().toString().startsWith("https://"));
    }

    @Test
    public void tocarNumProdutoENumClienteAbreOsDetalhes() {
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        Dados.produto(bd, 3, "CANETA AZUL", 2.5);
        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        // The database is closed before the lists open their own Banco, and with one product and
        // one client each list's first row is that record.
        bd.fechaBanco();

        Activity produtos = abre(new Intent().putExtra("INVERTE", 1), ProdutoConsulta.class);
        tocaPrimeiraLinha(produtos, R.id.consProd_listaprods);
        abre(shadowOf(produtos).getNextStartedActivity(), ProdutoConsultaTela.class);

        Activity clientes = abre(new Intent().putExtra("INVERTE", 1), ClienteConsulta.class);
        tocaPrimeiraLinha(clientes, R.id.consCli_listacli);
        abre(shadowOf(clientes).getNextStartedActivity(), ClienteConsultaTela.class);
    }

    /**
     * Enables client registration and price-list editing in the stored configuration, and asserts
     * the save succeeded.
     */
    static void liberaCadastroETabelas() {
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        Configuracao c = bd.retornaConfiguracao();
        c.setPodeCadastrarClientes("SIM");
        c.setAlterarTabelasPreco("SIM");
        assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));
        bd.fechaBanco();
    }
}
