/*
 * Tests the client screens through their UI on a database seeded in @Before with two clients, two
 * products, one order of two history lines and one open bill for client 7. The search test opens
 * ClienteConsulta from Principal and filters by name, CNPJ, city and code, then switches the name
 * filter to match from the start. The detail test follows each button of ClienteConsultaTela into
 * the dialler screen, history, history items, bills and history by product, checking the rows each
 * one shows.
 */
package cf.cons;

import static cf.testes.Telas.abre;
import static cf.testes.Telas.digita;
import static cf.testes.Telas.linha;
import static cf.testes.Telas.texto;
import static cf.testes.Telas.textos;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;
import java.util.List;

import cf.bd.Banco;
import cf.bean.Cidade;
import cf.bean.CliFor;
import cf.bean.Financeiro;
import cf.bib.BibGeral;
import cf.bib.TelefoneTela;
import cf.cons.cliente.ClienteConsulta;
import cf.cons.cliente.ClienteConsultaTela;
import cf.cons.financeiro.FinanceiroTela;
import cf.cons.historico.HistoricoPorProdutos;
import cf.cons.historico.HistoricoTela;
import cf.cons.historico.HistoricoTelaItens;
import cf.princ.Principal;
import cf.princ.R;
import cf.testes.Dados;
import cf.testes.Telas;

/** Client search and a client's details, history and open bills. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    @Before
    public void doisClientesComHistorico() {
        Dados.apagaBanco();
        Banco bd = Telas.banco();
        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        // A second city, so the two clients differ in city and the city filter has something to
        // tell apart.
        Cidade santos = Dados.cidade(bd, 2, "SANTOS");
        assertTrue(bd.getMensagemErro(), bd.isProcessoOk());
        // Client 8 is a copy of client 7 with a new code, names, CNPJ and city, keeping its group
        // and payment form.
        CliFor padaria = bd.retornaClienteCompleto(7);
        padaria.set_id(8);
        padaria.setNome("PADARIA SAO JOSE");
        padaria.setNomeFantasia("PAO QUENTE");
        padaria.setCnpj("44555666000199");
        padaria.setCidade(santos);
        assertTrue(bd.getMensagemErro(), bd.insereCliFor(padaria));

        Dados.produto(bd, 3, "CANETA AZUL", 2.5);
        Dados.produto(bd, 4, "CADERNO 96 FOLHAS", 12.0);
        // Two lines of order 5001 for client 7, for products 3 and 4; the second has an empty date
        // string.
        Telas.historico(bd, 1, 7, 5001, 3, 10, 2.5, "15/10/2026", 49.0);
        Telas.historico(bd, 2, 7, 5001, 4, 2, 12.0, "", -15385);
        Financeiro f = new Financeiro();
        f.setCliFor_id(7);
        f.setNumero("5001-1");
        f.setDataEmissao(BibGeral.stringParaData("15/10/2026"));
        f.setDataVencimento(BibGeral.stringParaData("14/11/2026"));
        f.setDataInclusao(BibGeral.stringParaData("15/10/2026"));
        f.setValor(49.0);
        // One open bill of 49.0 for client 7.
        assertTrue(bd.getMensagemErro(), bd.insereFinanceiro(f));
        // Closed so the screens open the database themselves.
        bd.fechaBanco();
    }

    /** Job 10: Clientes lists by name, CNPJ, city and code; the options menu switches to "starts with". */
    @Test
    public void buscaPorNomeCnpjCidadeECodigo() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        assertTrue(p.findViewById(R.id.menu_btnClientes).performClick());
        ClienteConsulta tela = abre(shadowOf(p).getNextStartedActivity(), ClienteConsulta.class);
        // Before any filter both clients are listed, each as name and fantasy name joined by " /
        // ".
        assertEquals(asList("MERCADO CENTRAL / MERCADO CENTRAL", "PADARIA SAO JOSE / PAO QUENTE"),
                textos(tela, R.id.consCli_listacli, R.id.consCli_lblDescricao));

        // The name filter matches anywhere and ignores case: "central" finds MERCADO CENTRAL.
        assertEquals(asList("Codigo: 7"), pesquisa(tela, R.id.consCli_txtPesquisar, "central"));
        // The same field also searches the fantasy name: "quente" finds PAO QUENTE.
        assertEquals(asList("Codigo: 8"), pesquisa(tela, R.id.consCli_txtPesquisar, "quente"));
        // The CNPJ filter takes a leading part of the number.
        assertEquals(asList("Codigo: 8"), pesquisa(tela, R.id.consCli_txtPesqCNPJ, "445556"));
        // "anto" inside SANTOS finds client 8.
        assertEquals(asList("Codigo: 8"), pesquisa(tela, R.id.consCli_txtPesqCidade, "anto"));
        assertEquals(asList("Codigo: 7"), pesquisa(tela, R.id.consCli_txtPesqCodigo, "7"));

        tela.findViewById(R.id.consCli_btnOpcoes).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // The "starts with" option changes how the name search matches.
        assertTrue(tela.OpcaoSelecionada(menu.findItem(R.id.consCli_ab_pesquisainiciacom)));
        // Now "central" matches nothing, since the name starts with MERCADO, while "merc" below
        // finds client 7.
        assertEquals(Collections.emptyList(), pesquisa(tela, R.id.consCli_txtPesquisar, "central"));
        assertEquals(asList("Codigo: 7"), pesquisa(tela, R.id.consCli_txtPesquisar, "merc"));
    }

    /** Job 11: a tapped client shows its fields and opens the dialler, its history, its items, its bills and its products. */
    @Test
    public void tocarNumClienteMostraDadosHistoricoEFinanceiro() {
        // Opened directly with INVERTE set to 1; the first row is client 7.
        ClienteConsulta lista = abre(new Intent().putExtra("INVERTE", 1), ClienteConsulta.class);
        assertTrue(linha(lista, R.id.consCli_listacli, 0).performClick());
        ClienteConsultaTela tela = abre(shadowOf(lista).getNextStartedActivity(), ClienteConsultaTela.class);
        View v = tela.getWindow().getDecorView();
        assertEquals("7", texto(v, R.id.clienteTela_txtCodigo));
        assertEquals("MERCADO CENTRAL", texto(v, R.id.clienteTela_txtNome));
        assertEquals("11222333000181", texto(v, R.id.clienteTela_txtCnpj));
        // City and state are shown as "name - state".
        assertEquals("CAMPINAS - SP", texto(v, R.id.clienteTela_txtCidade));
        assertEquals("VAREJO", texto(v, R.id.clienteTela_txtGrupo));
        assertEquals("A VISTA", texto(v, R.id.clienteTela_txtFormaPag));

        assertTrue(tela.findViewById(R.id.clienteTela_txtTelefone).performClick());
        Intent telefone = shadowOf(tela).getNextStartedActivity();
        assertEquals(TelefoneTela.class.getName(), telefone.getComponent().getClassName());
        // The phone goes out formatted as stored; TelefoneTela does the cleaning.
        assertEquals("(19) 3232-1000", telefone.getCharSequenceExtra("TELEFONELIGAR").toString());

        assertTrue(tela.findViewById(R.id.clienteTela_btnHistorico).performClick());
        HistoricoTela historico = abre(shadowOf(tela).getNextStartedActivity(), HistoricoTela.class);
        assertEquals("MERCADO CENTRAL", texto(historico.getWindow().getDecorView(), R.id.historico_lblNomeCliente));
        View pedido = linha(historico, R.id.historico_listaCab, 0);
        // The header row shows the order code, the date with a two-digit year, the total with two
        // decimals and the payment form name.
        assertEquals(asList("Ped.: 5001", "15/10/26", "49.00", "Pag.: A VISTA"), asList(texto(pedido, R.id.historico_lblCodigoCab),
                texto(pedido, R.id.historico_lblDataCab), texto(pedido, R.id.historico_lblTotalCab), texto(pedido, R.id.historico_lblFormaPag)));
        // The two item lines of order 5001 collapse into one header.
        assertEquals(1, textos(historico, R.id.historico_listaCab, R.id.historico_lblCodigoCab).size());
        assertTrue(pedido.performClick());
        HistoricoTelaItens itens = abre(shadowOf(historico).getNextStartedActivity(), HistoricoTelaItens.class);
        assertEquals("Ped.: 5001", texto(itens.getWindow().getDecorView(), R.id.historicotelaitens_lblCodigoCab));
        assertEquals("49.00", texto(itens.getWindow().getDecorView(), R.id.historicotelaitens_lblTotalCab));
        // Both items are listed, CADERNO first.
        assertEquals(asList("CADERNO 96 FOLHAS", "CANETA AZUL"),
                textos(itens, R.id.historicotelaitens_listaItens, R.id.historico_lblDescricaoIte));

        assertTrue(tela.findViewById(R.id.clienteTela_btnFinanceiro).performClick());
        FinanceiroTela financeiro = abre(shadowOf(tela).getNextStartedActivity(), FinanceiroTela.class);
        View conta = linha(financeiro, R.id.financeiro_lista, 0);
        assertEquals(asList("5001-1", "49.00", "Venc.:14/11/26"), asList(texto(conta, R.id.financeiro_lblNumeroCab),
                texto(conta, R.id.financeiro_lblValorCab), texto(conta, R.id.financeiro_lblVencimentoCab)));

        assertTrue(tela.findViewById(R.id.clienteTela_btnHistoricoProd).performClick());
        HistoricoPorProdutos produtos = abre(shadowOf(tela).getNextStartedActivity(), HistoricoPorProdutos.class);
        // One row per product sold.
        assertEquals(asList("Produto: CADERNO 96 FOLHAS", "Produto: CANETA AZUL"),
                textos(produtos, R.id.historicoporproduto_listaCab, R.id.historicoporprodutolinha_lblNome));
        // The CANETA AZUL row, the one with a dated history line, shows that date as its last
        // sale.
        assertEquals("Ultima Venda: 15/10/26",
                texto(linha(produtos, R.id.historicoporproduto_listaCab, 1), R.id.historicoporprodutolinha_lblData));
    }

    /** Clears the filters, types one and searches; returns the codes listed. */
    private static List<String> pesquisa(Activity tela, int campo, String texto) {
        // Clearing first keeps an earlier filter from narrowing this search.
        assertTrue(tela.findViewById(R.id.consCli_btnLimpar).performClick());
        digita(tela, campo, texto);
        assertTrue(tela.findViewById(R.id.consCli_btnPesquisar).performClick());
        // Returns the code label of each listed row, for example "Codigo: 7".
        return textos(tela, R.id.consCli_listacli, R.id.consCli_lblCodigo);
    }
}
