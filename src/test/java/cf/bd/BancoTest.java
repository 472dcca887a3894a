/*
 * Checks Banco directly on a fresh database per test. It covers the schema and configuration of a
 * new database, clients read back with their city, group and payment form, prices per table, order
 * totals, and the refusal of orders for blocked clients. It also covers the error state: once a
 * call fails, Banco refuses further work until limpaErro, and transacaoEnd after a failure undoes
 * the work done in the transaction.
 */
package cf.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import cf.bean.Cidade;
import cf.bean.CliFor;
import cf.bean.CliForGrupo;
import cf.bean.FormaPagamento;
import cf.bean.PedVenda;
import cf.bean.PedVendaItem;
import cf.bean.ProdGrupo;
import cf.bean.ProdSubgrupo;
import cf.bean.ProdTabelaPreco;
import cf.bean.Produto;
import cf.testes.Dados;

/** The data layer the jobs rest on, through Banco's own methods. */
@RunWith(RobolectricTestRunner.class)
public class BancoTest {

    private Banco bd;

    @Before
    public void novoBanco() {
        // Removes the previous test's database so criarPersistencia builds the schema anew.
        Dados.apagaBanco();
        Context context = RuntimeEnvironment.getApplication();
        bd = new Banco(context);
        assertTrue(bd.getMensagemErro(), bd.criarPersistencia());
    }

    @Test
    public void bancoNovoTemEsquemaEConfiguracaoBasica() {
        // Each core table must exist right after criarPersistencia.
        for (String tabela : new String[]{"CONFIG", "CLIFORS", "PRODS", "PEDVENDAS", "PEDVENDAITENS", "FORMAPAG", "CIDADES"}) {
            assertTrue(tabela, bd.existeTabela(tabela));
        }
        assertNotNull(bd.retornaConfiguracao());
        // Also pins the version name the app reports.
        assertEquals("2.20", cf.bib.BibGeral.getVersaoNome());
    }

    @Test
    public void clienteComCidadeGrupoEFormaVoltaCompleto() {
        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        CliFor c = bd.retornaClienteCompleto(7);
        // A successful read leaves no error set.
        assertTrue(bd.getMensagemErro(), bd.isProcessoOk());
        assertEquals("MERCADO CENTRAL", c.getNome());
        assertEquals("CAMPINAS", c.getCidade().getNome());
        assertEquals("SP", c.getCidade().getEstado());
        assertEquals("VAREJO", c.getCliForGrupo().getNome());
        // The group's margin comes back as the integer 10.
        assertEquals(10, c.getCliForGrupo().getMargemLucro());
        assertEquals("A VISTA", c.getFormaPagamento().getNome());
        assertTrue(c.isClienteLiberado());
    }

    @Test
    public void produtoTomaOsPrecosDaTabela() {
        Dados.produto(bd, 3, "CANETA AZUL", 2.5);
        Dados.tabelaPreco(bd, 1, 3, 2.0);
        // Table 0 gives the product's own price, 2.5; table 1 gives 2.0 from the price-table row.
        assertEquals(2.5, bd.retornaProduto(3, 0).getVlrVenda1(), 0.001);
        assertEquals(2.0, bd.retornaProduto(3, 1).getVlrVenda1(), 0.001);
        // An unknown product comes back as an object with id -1 rather than as null.
        assertEquals(-1, bd.retornaProduto(99, 0).get_id());
    }

    @Test
    public void pedidoComItemRecalculaTotais() {
        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        Dados.produto(bd, 3, "CANETA AZUL", 2.5);
        int pedido = Dados.pedido(bd, 7, 3, 4, 2.5);
        // 4 units at 2.5 give a total of 10.0 once atualizaTotalPedido has run.
        assertTrue(bd.getMensagemErro(), bd.atualizaTotalPedido(pedido));
        PedVenda p = bd.retornaPedidoCabecalho(pedido);
        assertEquals(7, p.getCliFor().get_id());
        assertEquals(10.0, p.getTotal(), 0.001);
        Cursor itens = bd.listarPedidoItensLista(pedido);
        assertEquals(1, itens.getCount());
        itens.close();
    }

    @Test
    public void clienteBloqueadoNaoRecebePedido() {
        CliFor c = new CliFor();
        c.set_id(8);
        c.setSituacao("BLOQUEADO");
        assertFalse(c.isClienteLiberado());
        PedVenda p = new PedVenda();
        p.setCliFor(c);
        // The header insert is refused because the client is blocked, and the error text names the
        // situation.
        assertFalse(bd.inserePedidoCab(p));
        assertTrue(bd.getMensagemErro().contains("BLOQUEADO"));
    }

    @Test
    public void depoisDeUmErroNadaRodaAteLimpaErro() {
        // A malformed statement sets the error state.
        assertFalse(bd.criarTabela("CREATE TABELA QUEBRADA"));
        Cidade cidade = new Cidade();
        cidade.set_id(1);
        cidade.setNome("CAMPINAS");
        // With the error still set, even a valid insert fails.
        assertFalse(bd.insereCidade(cidade));
        bd.limpaErro();
        // After limpaErro, calls run again; there is no client 1, so the read returns null.
        assertNull(bd.retornaClienteCompleto(1));
        assertTrue(bd.insereCidade(cidade));
        // One stored city yields two combo entries, and the rolled-back case below yields one, so
        // the combo holds one entry beyond the stored cities.
        assertEquals(2, bd.listarCidadesCombo().size());
    }

    @Test
    public void erroNaTransacaoDesfazOTrabalhoEEncerraATransacao() {
        assertTrue(bd.transacaoStart());
        Dados.cidade(bd, 1, "CAMPINAS");
        assertTrue(bd.getMensagemErro(), bd.isProcessoOk());
        // The failure comes while the transaction is open, after the city insert.
        assertFalse(bd.criarTabela("CREATE TABELA QUEBRADA"));
        // Ends the transaction with the error set, which undoes the city insert.
        bd.transacaoEnd();
        bd.limpaErro();
        assertFalse(bd.inTransaction());
        // Only the extra entry remains, so CAMPINAS was rolled back.
        assertEquals(1, bd.listarCidadesCombo().size());
    }

    @Test
    public void colunaDeTabelaQueNaoExisteNaoExisteSemErro() {
        // Asking about a table that does not exist returns false without setting the error state.
        assertFalse(bd.existeColunaTabela("TABELAQUENAOEXISTE", "NOME"));
        assertTrue(bd.getMensagemErro(), bd.isProcessoOk());
    }
}
