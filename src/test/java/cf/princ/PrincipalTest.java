package cf.princ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import cf.atualiza.Atualiza;
import cf.atualiza.AtualizaImagens;
import cf.bd.Banco;
import cf.bean.Configuracao;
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
        assertEquals("Versão 2.20", ((TextView) p.findViewById(R.id.menu_lblVersao)).getText().toString());
        assertFalse(p.findViewById(R.id.menu_btnClientesCadastro).isEnabled());
        assertFalse(p.findViewById(R.id.menu_btnListaPrecos).isEnabled());
    }

    @Test
    public void cadaBotaoAbreSuaTela() {
        liberaCadastroETabelas();
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        int[] botoes = {R.id.menu_btnPedidos, R.id.menu_btnClientes, R.id.menu_btnProdutos, R.id.menu_btnConfiguracao,
                R.id.menu_btnAtualizar, R.id.menu_btnAtualizarImagens, R.id.menu_btnClientesCadastro, R.id.menu_btnListaPrecos};
        Class<?>[] telas = {Pedido.class, ClienteConsulta.class, ProdutoConsulta.class, ConfiguracaoManut.class,
                Atualiza.class, AtualizaImagens.class, ClienteCadastro.class, ListaPrecosCab.class};
        for (int i = 0; i < botoes.length; i++) {
            assertTrue(p.findViewById(botoes[i]).performClick());
            abreSemErro(shadowOf(p).getNextStartedActivity(), telas[i]);
        }
    }

    @Test
    public void cadaItemDoMenuAbreSuaTela() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        p.findViewById(R.id.menu_btnOpcoes).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        p.OpcaoSelecionada(menu.getMenu().findItem(R.id.menu_ab_excluirbanco));
        abreSemErro(shadowOf(p).getNextStartedActivity(), ExcluirBanco.class);
        p.OpcaoSelecionada(menu.getMenu().findItem(R.id.menu_ab_copiarbanco));
        abreSemErro(shadowOf(p).getNextStartedActivity(), CopiarBanco.class);
        p.OpcaoSelecionada(menu.getMenu().findItem(R.id.menu_ab_politica));
        Intent politica = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, politica.getAction());
        assertTrue(politica.getData().toString().startsWith("https://"));
    }

    @Test
    public void tocarNumProdutoENumClienteAbreOsDetalhes() {
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        Dados.produto(bd, 3, "CANETA AZUL", 2.5);
        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        bd.fechaBanco();

        Activity produtos = abreSemErro(new Intent().putExtra("INVERTE", 1), ProdutoConsulta.class);
        clicaNaPrimeiraLinha(produtos, R.id.consProd_listaprods);
        abreSemErro(shadowOf(produtos).getNextStartedActivity(), ProdutoConsultaTela.class);

        Activity clientes = abreSemErro(new Intent().putExtra("INVERTE", 1), ClienteConsulta.class);
        clicaNaPrimeiraLinha(clientes, R.id.consCli_listacli);
        abreSemErro(shadowOf(clientes).getNextStartedActivity(), ClienteConsultaTela.class);
    }

    static void liberaCadastroETabelas() {
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        Configuracao c = bd.retornaConfiguracao();
        c.setPodeCadastrarClientes("SIM");
        c.setAlterarTabelasPreco("SIM");
        assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));
        bd.fechaBanco();
    }

    static void clicaNaPrimeiraLinha(Activity tela, int lista) {
        ListView lv = tela.findViewById(lista);
        ShadowLooper.idleMainLooper();
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        assertTrue("lista vazia", lv.getCount() > 0);
        View linha = lv.getAdapter().getView(0, null, lv);
        assertTrue(linha.performClick() || lv.performItemClick(linha, 0, lv.getItemIdAtPosition(0)));
    }

    static Activity abreSemErro(Intent intent, Class<?> tela) {
        assertNotNull("nenhuma tela aberta", intent);
        if (intent.getComponent() != null) {
            assertEquals(tela.getName(), intent.getComponent().getClassName());
        }
        intent.setClass(RuntimeEnvironment.getApplication(), tela);
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) tela, intent).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNull(tela.getSimpleName() + ": " + (d == null ? "" : shadowOf((android.app.AlertDialog) d).getMessage()), d);
        return a;
    }
}
