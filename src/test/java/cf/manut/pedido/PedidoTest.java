/*
 * Robolectric tests of the order screens: the list Pedido, the header PedidoCabTela, the item list
 * PedidoItem, the item screen PedidoItemTela and the discount dialog. The @Before method writes
 * the configuration, client, payment form, products and colour through the shared Banco field.
 * Each test then drives the screens with clicks, typed text and results handed back with
 * receiveResult. It checks both the screen labels and the rows read back through the same Banco.
 * Menu actions are taken from the latest popup menu, so a button or row tap must come first, and
 * screens that reload on return are cycled by volta. The @After method clears the spinner property
 * and closes the database.
 */
package cf.manut.pedido;

import static cf.testes.Telas.abre;
import static cf.testes.Telas.confirma;
import static cf.testes.Telas.controla;
import static cf.testes.Telas.digita;
import static cf.testes.Telas.instalaLeitorDeCodigoDeBarras;
import static cf.testes.Telas.mensagem;
import static cf.testes.Telas.texto;
import static cf.testes.Telas.tocaPrimeiraLinha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.Date;

import cf.bd.Banco;
import cf.bean.CliFor;
import cf.bean.Configuracao;
import cf.bean.FormaPagamento;
import cf.bean.PedVenda;
import cf.bean.PedVendaItem;
import cf.bean.ProdTabelaCor;
import cf.bean.ProdTabelaPrecoCab;
import cf.bean.Produto;
import cf.bib.BibGeral;
import cf.cons.cliente.ClienteConsulta;
import cf.cons.formapag.FormaPagConsulta;
import cf.cons.produto.ProdutoConsultaTabelaCor;
import cf.princ.R;
import cf.testes.Dados;

/** Orders: the list, the header, the items, the discount and the price table of the items. */
@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

    /**
     * One connection per test, opened in dados and closed in fecha. The helpers and asserts all
     * read through it.
     */
    private Banco bd;

    /** Client 7 (payment form 1, no table), payment form 2 on table 2, a pen and a T-shirt with colours. */
    @Before
    public void dados() {
        // Combos select as on a phone (on layout, and never an entry of an empty list), not as
        // Robolectric's default stand-in does (calling the listener with any position at once).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Runs before criarPersistencia, so the configuration read next is the default row, which
        // is changed here.
        Dados.apagaBanco();
        bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        Configuracao c = bd.retornaConfiguracao();
        // These switch on showing the sale type and allowing changes of payment form, price tables
        // and discount. The tests below use the controls these options govern.
        c.setMostraTipoVda("SIM");
        c.setAlteraFormaPagamento("SIM");
        c.setAlterarTabelasPreco("SIM");
        c.setPermiteDesconto("SIM");
        assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));
        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        // Form 2 is tied to price table 2, so orders paid with it price items at the second price,
        // e.g. the pen at 3.00 instead of 2.50.
        FormaPagamento f = new FormaPagamento();
        f.set_id(2);
        f.setNome("30 DIAS");
        f.setTabela(2);
        f.setSituacao("ATIVO");
        f.setCarregaPalmWeb("SIM");
        assertTrue(bd.getMensagemErro(), bd.insereFormaPagamento(f));
        // Pen: 2.50 on table 1, 3.00 on table 2, colour table 0. T-shirt: 20.00 and 25.00, with
        // colour table 9.
        produto(3, "CANETA AZUL", 2.5, 3.0, "7891000000013", 0);
        produto(4, "CAMISETA", 20.0, 25.0, "7891000000020", 9);
        // Colour 1, AZUL, is the only entry of table 9, so a tap on the first line of the colour
        // list picks it.
        ProdTabelaCor cor = new ProdTabelaCor();
        cor.set_id(1);
        cor.setTabelaCor_id(9);
        cor.setNome("AZUL");
        assertTrue(bd.getMensagemErro(), bd.insereProdTabelaCor(cor));
    }

    @After
    public void fecha() {
        // Clearing the property lets other test classes get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        bd.fechaBanco();
    }

    // ---------------------------------------------------------------- job 13: orders list

    @Test
    public void listaFiltraPorSituacaoEDatasEOMenuAgeNoPedidoTocado() {
        // These two orders total 10.00 and 40.00, which the list's totals below confirm: 10.00 +
        // 40.00 = 50.00 with no filter.
        int novo = Dados.pedido(bd, 7, 3, 4, 2.5);
        int enviado = Dados.pedido(bd, 7, 4, 2, 20.0);
        // With the second order moved to the sent ones, the "Novos" and "Enviados" filters each
        // show one order.
        assertTrue(bd.moverPedidoParaEnviados(String.valueOf(enviado)));
        Pedido tela = abre(new Intent(), Pedido.class); // Principal's Pedidos passes no extras
        confere(tela, "2 pedido(s)", "Total: 50.00");

        // The options button opens the popup menu; opcao takes an item from it and
        // OpcaoSelecionada runs it as a tap would.
        tela.findViewById(R.id.pedidoLista_btnOpcoes).performClick();
        assertTrue(tela.OpcaoSelecionada(opcao(R.id.pedidoLista_ab_novo)));
        Intent cab = shadowOf(tela).getNextStartedActivity();
        assertEquals(PedidoCabTela.class.getName(), cab.getComponent().getClassName());
        // "Novo" passes order id 0, meaning no existing order.
        assertEquals(0, cab.getIntExtra("PEDVENDA_ID", -1));

        // new orders: a tap on one selects it and opens the same menu
        tela.findViewById(R.id.pedidoLista_rbNovos).performClick();
        confere(tela, "1 pedido(s)", "Total: 10.00");
        // Tapping a row both selects the order and opens the popup menu that the following opcao
        // calls read.
        tocaPrimeiraLinha(tela, R.id.pedidoLista_listaPedidos);
        assertEquals(novo, tela.getPedidoSelecionado());
        assertTrue(tela.OpcaoSelecionada(opcao(R.id.pedidoLista_ab_editar)));
        cab = shadowOf(tela).getNextStartedActivity();
        assertEquals(novo, cab.getIntExtra("PEDVENDA_ID", -1));
        assertEquals("MERCADO CENTRAL", texto(abre(cab, PedidoCabTela.class), R.id.pedidoCab_txtCliente));
        assertTrue(tela.OpcaoSelecionada(opcao(R.id.pedidoLista_ab_enviar_sel)));
        Intent envio = shadowOf(tela).getNextStartedActivity();
        assertEquals(PedidoEnviar.class.getName(), envio.getComponent().getClassName());
        // Sending the selected order passes its id in PEDIDOS, while sending all passes -1.
        assertEquals(novo, envio.getIntExtra("PEDIDOS", 0));
        assertTrue(tela.OpcaoSelecionada(opcao(R.id.pedidoLista_ab_enviar_todos)));
        assertEquals(-1, shadowOf(tela).getNextStartedActivity().getIntExtra("PEDIDOS", 0));
        assertTrue(tela.OpcaoSelecionada(opcao(R.id.pedidoLista_ab_excluir)));
        // confirma answers yes in the confirmation dialog. Only then is the order deleted and the
        // list recounted to 0.
        confirma();
        assertNull(bd.retornaPedidoCabecalho(novo));
        confere(tela, "0 pedido(s)", "Total: 0.00");

        // sent orders, then a period after today picked on the calendar, then no dates at all
        tela.findViewById(R.id.pedidoLista_rbEnviados).performClick();
        confere(tela, "1 pedido(s)", "Total: 40.00");
        tela.findViewById(R.id.pedidoLista_txtDataInicial).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A start date later than every order's date filters the sent order out. The label shows
        // the picked date as dd/MM/yyyy.
        calendario.updateDate(2099, 0, 1);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's callback runs on the main looper, so the looper is idled before the label
        // and list are read.
        ShadowLooper.idleMainLooper();
        assertEquals("01/01/2099", texto(tela, R.id.pedidoLista_txtDataInicial));
        confere(tela, "0 pedido(s)", "Total: 0.00");
        tela.findViewById(R.id.pedidoLista_btnOpcoes).performClick();
        // Clearing the dates lists the sent order again with its 40.00.
        assertTrue(tela.OpcaoSelecionada(opcao(R.id.pedidoLista_ab_limpardatas)));
        confere(tela, "1 pedido(s)", "Total: 40.00");

        tocaPrimeiraLinha(tela, R.id.pedidoLista_listaPedidos);
        // Moving a sent order back sets its situation to NTRANSMITIDO, so it leaves the "Enviados"
        // list.
        assertTrue(tela.OpcaoSelecionada(opcao(R.id.pedidoLista_ab_mover)));
        confirma();
        assertEquals("NTRANSMITIDO", bd.retornaPedidoCabecalho(enviado).getSituacao());
        confere(tela, "0 pedido(s)", "Total: 0.00");
    }

    @Test
    public void configuracaoQueNaoCarregaEMostradaComOMotivo() {
        int pedido = Dados.pedido(bd, 7, 3, 4, 2.5);
        // With CONFIG dropped, loading the configuration fails. Both the list and the item screen
        // still finish setup and show a message starting with "Erro retornaConfiguracao.".
        assertTrue(bd.getMensagemErro(), bd.criarTabela("DROP TABLE CONFIG"));
        for (Class<? extends Activity> tela : Arrays.asList(Pedido.class, PedidoItem.class)) {
            Robolectric.buildActivity(tela, new Intent().putExtra("PEDVENDA_ID", pedido)).setup();
            // trim drops any whitespace around the message before the prefix is checked.
            assertTrue(tela.getSimpleName() + ": " + mensagem(), mensagem().trim().startsWith("Erro retornaConfiguracao."));
        }
    }

    // ---------------------------------------------------------------- job 14: order header

    @Test
    public void cabecalhoNovoGravaClienteFormaTipoDataObservacoesETabela() {
        // Two auxiliary price tables, 50 and 51, set on client 7 as its first and second auxiliary
        // table.
        ProdTabelaPrecoCab atacado = new ProdTabelaPrecoCab();
        atacado.set_id(50);
        atacado.setDescricao("ATACADO");
        ProdTabelaPrecoCab promocao = new ProdTabelaPrecoCab();
        promocao.set_id(51);
        promocao.setDescricao("PROMOCAO");
        assertTrue(bd.insereProdTabelaPrecoCab(atacado) && bd.insereProdTabelaPrecoCab(promocao));
        CliFor cliente = bd.retornaClienteCompleto(7);
        cliente.setTabelaAuxiliar(50);
        cliente.setTabelaAuxiliar2(51);
        assertTrue(bd.getMensagemErro(), bd.alteraCliFor(cliente));

        Pedido lista = abre(new Intent(), Pedido.class);
        lista.findViewById(R.id.pedidoLista_btnOpcoes).performClick();
        lista.OpcaoSelecionada(opcao(R.id.pedidoLista_ab_novo));
        PedidoCabTela cab = abre(shadowOf(lista).getNextStartedActivity(), PedidoCabTela.class);

        // a typed code of no client is refused
        digita(cab, R.id.pedidoCab_txtClienteCodigo, "99");
        cab.findViewById(R.id.pedidoCab_btnPesquisarCliente).performClick();
        assertEquals("NAO ENCONTRADO", texto(cab, R.id.pedidoCab_txtCliente));
        // An unknown code shows NAO ENCONTRADO and empties the code field, so the next search
        // click takes the no-code path.
        assertEquals("", texto(cab, R.id.pedidoCab_txtClienteCodigo));

        // with no code the search opens ClienteConsulta; the client tapped there comes back
        cab.findViewById(R.id.pedidoCab_btnPesquisarCliente).performClick();
        Intent consulta = shadowOf(cab).getNextStartedActivity();
        // The client consultation is built from the intent the header started, and its result is
        // handed back to the header by hand.
        Activity clientes = abre(consulta, ClienteConsulta.class);
        tocaPrimeiraLinha(clientes, R.id.consCli_listacli);
        shadowOf(cab).receiveResult(consulta, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
        assertEquals("7", texto(cab, R.id.pedidoCab_txtClienteCodigo));
        assertEquals("MERCADO CENTRAL", texto(cab, R.id.pedidoCab_txtCliente));
        // Picking the client also brings its payment form, A VISTA. It selects the client's first
        // auxiliary table, shown as description, " -COD:" and id.
        assertEquals("A VISTA", texto(cab, R.id.pedidoCab_txtFormaPagNome));
        Spinner tabela = cab.findViewById(R.id.pedidoCab_cmbTabelaAuxiliar);
        assertEquals("ATACADO -COD:50", tabela.getSelectedItem());

        cab.findViewById(R.id.pedidoCab_btnPesquisarFormapag).performClick();
        Intent formas = shadowOf(cab).getNextStartedActivity();
        // The payment-form search passes the chosen client's id, 7.
        assertEquals(7, formas.getIntExtra("CLIFOR_ID", 0));
        abre(formas, FormaPagConsulta.class);
        // Code 701 with FORMAPAGCONSULTA_RETORNO = 2 is how form 2 comes back, and the header then
        // shows its name.
        shadowOf(cab).receiveResult(formas, 701, new Intent().putExtra("FORMAPAGCONSULTA_RETORNO", 2));
        assertEquals("30 DIAS", texto(cab, R.id.pedidoCab_txtFormaPagNome));

        // a quote needs a forecast date
        cab.findViewById(R.id.pedidoCab_rbTipoOrc).performClick();
        cab.findViewById(R.id.pedidoCab_btnSalvar).performClick();
        // A quote (type O) without a forecast date is refused and nothing is written: the last
        // order id stays 0.
        assertTrue(mensagem(), mensagem().contains("E obrigatoria a data de previsao para orcamentos"));
        assertEquals(0, bd.retornaUltimoPedido());

        cab.findViewById(R.id.pedidoCab_btnSetarDataPrevisao).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 5 is the sixth month, as the saved date checked below
        // shows.
        calendario.updateDate(2030, 5, 15);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        digita(cab, R.id.pedidoCab_memoObservacao, "ENTREGAR PELA MANHA");
        digita(cab, R.id.pedidoCab_memoObservacaoSimples, "LIGAR ANTES");
        cab.findViewById(R.id.pedidoCab_chkNegociacao).performClick();
        // Position 1 is the second auxiliary table, 51. Idling lets the selection listener store
        // it before the save.
        tabela.setSelection(1);
        ShadowLooper.idleMainLooper();
        cab.findViewById(R.id.pedidoCab_btnSalvar).performClick();
        assertEquals("Pedido salvo com sucesso!!", mensagem());

        PedVenda p = bd.retornaPedidoCabecalho(bd.retornaUltimoPedido());
        assertEquals(7, p.getCliFor().get_id());
        assertEquals(2, p.getFormaPagamento().get_id());
        assertEquals("O", p.getTipo());
        assertEquals("15/06/2030", BibGeral.dataParaString(p.getDataPrevisao()));
        assertEquals(BibGeral.dataParaString(new Date()), BibGeral.dataParaString(p.getData()));
        assertEquals("ENTREGAR PELA MANHA", p.getObservacao());
        assertEquals("LIGAR ANTES", p.getObservacaoSimples());
        assertTrue(p.isEmNegociacao());
        assertEquals(51, p.getTabelaAuxiliar());
        // The item price table comes from payment form 2, not from the auxiliary-table combo.
        assertEquals(2, p.getTabelaPrecoItem()); // the payment form's table
        assertEquals("NTRANSMITIDO", p.getSituacao());
    }

    // ---------------------------------------------------------------- job 15: order items

    @Test
    public void itemPorCodigoIncluiAlteraEExcluiRecalculandoOsTotais() {
        // The header button opens the item list with this order's id.
        int pedido = pedidoNaTabela2();
        PedidoCabTela cab = abre(new Intent().putExtra("PEDVENDA_ID", pedido), PedidoCabTela.class);
        cab.findViewById(R.id.pedidoCab_btnProdutos).performClick();
        Intent itens = shadowOf(cab).getNextStartedActivity();
        // If no screen was started, the assert shows the screen's message.
        assertNotNull(mensagem(), itens);
        assertEquals(pedido, itens.getIntExtra("PEDVENDA_ID", 0));
        // A controller rather than the bare activity, so volta can take the list through leaving
        // and coming back.
        ActivityController<PedidoItem> controle = controla(itens, PedidoItem.class);
        PedidoItem lista = controle.get();

        lista.findViewById(R.id.pedItemLista_btnOpcoes).performClick();
        lista.OpcaoSelecionada(opcao(R.id.pedidoItemLista_ab_novo));
        Intent novo = shadowOf(lista).getNextStartedActivity();
        assertEquals(0, novo.getIntExtra("PEDVENDAITEM_ID", -1));
        PedidoItemTela item = abre(novo, PedidoItemTela.class);
        digita(item, R.id.pedItemTela_txtProdutoCodigo, "3");
        item.findViewById(R.id.pedItemTela_btnPesquisarProduto).performClick();
        assertEquals("CANETA AZUL", texto(item, R.id.pedItemTela_txtProduto));
        // Form 2 means table 2, so the pen's unit price is 3.00, shown with four decimals.
        assertEquals("3.0000", texto(item, R.id.pedItemTela_txtUnitario)); // table 2
        digita(item, R.id.pedItemTela_txtQtdItem, "4");
        digita(item, R.id.pedItemTela_txtDescontoPerc, "10");
        // 4 × 3.00 = 12.00; 10 % of that is 1.20, leaving 10.80.
        assertEquals("1.20", texto(item, R.id.pedItemTela_txtDescontoVlr));
        assertEquals("10.80", texto(item, R.id.pedItemTela_txtTotal));
        item.findViewById(R.id.pedItemTela_btnSalvar).performClick();
        assertTrue(item.isFinishing());
        // 301 is the result for a new item saved, and 302 for an edited one.
        assertEquals(301, shadowOf(item).getResultCode());
        assertTotais(pedido, 10.80, 1.20);
        // back on the list, a new item screen opens at once for the next item
        shadowOf(lista).receiveResult(novo, 301, shadowOf(item).getResultIntent());
        // Receiving 301 makes the list open another blank item screen (item 0) at once.
        assertEquals(0, shadowOf(lista).getNextStartedActivity().getIntExtra("PEDVENDAITEM_ID", -1));

        // The list reloads only when it comes back, so it is cycled before its labels are read.
        volta(controle);
        assertEquals("Total: 10.80", texto(lista, R.id.pedItemLista_lblTotalItens));
        tocaPrimeiraLinha(lista, R.id.pedItemLista_listaItens);
        lista.OpcaoSelecionada(opcao(R.id.pedidoItemLista_ab_editar));
        Intent edita = shadowOf(lista).getNextStartedActivity();
        assertTrue(edita.getIntExtra("PEDVENDAITEM_ID", 0) > 0);
        item = abre(edita, PedidoItemTela.class);
        assertEquals("CANETA AZUL", texto(item, R.id.pedItemTela_txtProduto));
        digita(item, R.id.pedItemTela_txtQtdItem, "5");
        // 5 × 3.00 = 15.00, less the 10 % kept from before (1.50), gives 13.50.
        assertEquals("13.50", texto(item, R.id.pedItemTela_txtTotal));
        item.findViewById(R.id.pedItemTela_btnSalvar).performClick();
        assertEquals(302, shadowOf(item).getResultCode());
        assertTotais(pedido, 13.50, 1.50);

        volta(controle);
        assertEquals("1 produto(s)", texto(lista, R.id.pedItemLista_lblCountItens));
        tocaPrimeiraLinha(lista, R.id.pedItemLista_listaItens);
        lista.OpcaoSelecionada(opcao(R.id.pedidoItemLista_ab_excluir));
        confirma();
        assertEquals("0 produto(s)", texto(lista, R.id.pedItemLista_lblCountItens));
        assertTotais(pedido, 0, 0);
        // the deleted item is no longer selected: Editar now opens no item
        lista.OpcaoSelecionada(opcao(R.id.pedidoItemLista_ab_editar));
        // After the delete no item is selected, so Editar passes -1.
        assertEquals(-1, shadowOf(lista).getNextStartedActivity().getIntExtra("PEDVENDAITEM_ID", 0));
    }

    @Test
    public void codigoDeBarrasLidoTrazOProdutoEACorEscolhida() {
        int pedido = pedidoNaTabela2();
        // PedidoItem's "novo" passes the order and item 0
        PedidoItemTela item = abre(new Intent().putExtra("PEDVENDA_ID", pedido).putExtra("PEDVENDAITEM_ID", 0),
                PedidoItemTela.class);
        // the scanner is another app: installed here only so that IntentIntegrator hands it the scan
        instalaLeitorDeCodigoDeBarras();

        item.findViewById(R.id.pedItemTela_btnBarras).performClick();
        Intent scan = shadowOf(item).getNextStartedActivity();
        assertNotNull(mensagem(), scan);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scanner's answer is handed back as RESULT_OK with SCAN_RESULT and SCAN_RESULT_FORMAT
        // extras, which the item screen reads to find the product by barcode.
        shadowOf(item).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "7891000000020").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        // That barcode belongs to the T-shirt, code 4, priced 25.00 on table 2.
        assertEquals("4", texto(item, R.id.pedItemTela_txtProdutoCodigo));
        assertEquals("CAMISETA", texto(item, R.id.pedItemTela_txtProduto));
        assertEquals("25.0000", texto(item, R.id.pedItemTela_txtUnitario));

        // the T-shirt has a colour table: its colours open, and it can't be saved without one
        Intent cores = shadowOf(item).getNextStartedActivity();
        // Finding a product with a colour table starts the colour consultation at once, passing
        // table 9.
        assertEquals(9, cores.getIntExtra("TABELACOR_ID", 0));
        item.findViewById(R.id.pedItemTela_btnSalvar).performClick();
        // Until a colour is chosen, the save is refused with this message.
        assertTrue(mensagem(), mensagem().contains("E obrigatorio escolher uma cor"));
        Activity tabelaCor = abre(cores, ProdutoConsultaTabelaCor.class);
        tocaPrimeiraLinha(tabelaCor, R.id.consTabelaCor_listacores);
        shadowOf(item).receiveResult(cores, shadowOf(tabelaCor).getResultCode(), shadowOf(tabelaCor).getResultIntent());
        // The chosen colour is added to the product name after a dash.
        assertEquals("CAMISETA-AZUL", texto(item, R.id.pedItemTela_txtProduto));

        item.findViewById(R.id.pedItemTela_btnSalvar).performClick();
        assertEquals(301, shadowOf(item).getResultCode());
        // The saved item keeps the coloured name as its supplementary description and the colour's
        // id, 1.
        PedVendaItem salvo = bd.retornaPedItem(bd.retornaUltimoPedidoItem(), 0);
        assertEquals(4, salvo.getProduto().get_id());
        assertEquals("CAMISETA-AZUL", salvo.getDescSuplementar());
        assertEquals(1, salvo.getTabelaCorItem_id());
        // The order total is just the T-shirt's 25.00, with no discount.
        assertTotais(pedido, 25.0, 0);
    }

    @Test
    public void itemDePedidoEnviadoNaoDeixaDarDescontoECodigoDoFabricanteEmTexto() {
        Configuracao c = bd.retornaConfiguracao();
        // With priority to the manufacturer code, the code field takes text instead of numbers.
        c.setPriorizaCodigoFabricante("SIM");
        assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));
        int pedido = Dados.pedido(bd, 7, 3, 4, 2.5);
        // Once the order is sent, the item screen disables both discount fields.
        assertTrue(bd.moverPedidoParaEnviados(String.valueOf(pedido)));
        PedidoItemTela item = abre(new Intent().putExtra("PEDVENDA_ID", pedido)
                .putExtra("PEDVENDAITEM_ID", bd.retornaUltimoPedidoItem()), PedidoItemTela.class);
        assertFalse(item.findViewById(R.id.pedItemTela_txtDescontoPerc).isEnabled());
        assertFalse(item.findViewById(R.id.pedItemTela_txtDescontoVlr).isEnabled());
        EditText codigo = item.findViewById(R.id.pedItemTela_txtProdutoCodigo);
        // Masking keeps only the input class, so other flags on the type don't affect the
        // comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, codigo.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    // ---------------------------------------------------------------- job 16: discount and price table

    @Test
    public void descontoEOutraTabelaAplicadosAosItens() {
        int pedido = pedidoNaTabela2();
        // One item on the order: 4 pens at 3.00 (table 2), 12.00.
        Dados.item(bd, pedido, 3, 4, 3.0);
        PedidoItem lista = abre(new Intent().putExtra("PEDVENDA_ID", pedido), PedidoItem.class);
        // The item list writes the table change below only after a touch.
        toca(lista);
        Spinner tabela = lista.findViewById(R.id.pedItemLista_cmbTabelaPrecoItem);
        // The combo starts on the order's own table, 2.
        assertEquals("Tabela 2", tabela.getSelectedItem());

        lista.findViewById(R.id.pedItemLista_btnOpcoes).performClick();
        lista.OpcaoSelecionada(opcao(R.id.pedidoItemLista_ab_desconto));
        Intent pede = shadowOf(lista).getNextStartedActivity();
        PedidoDescontoDialog dialogo = abre(pede, PedidoDescontoDialog.class);
        digita(dialogo, R.id.pedidoDescontoDialog_txtDescontoPerc, "100");
        dialogo.findViewById(R.id.pedidoDescontoDialog_btnAplicarDesconto).performClick();
        // A discount of 100 % or more is refused and the dialog stays open.
        assertEquals("Informe um percentual de desconto menor que 100.", mensagem());
        assertFalse(dialogo.isFinishing());
        digita(dialogo, R.id.pedidoDescontoDialog_txtDescontoPerc, "10");
        dialogo.findViewById(R.id.pedidoDescontoDialog_btnAplicarDesconto).performClick();
        assertTrue(dialogo.isFinishing());

        // The dialog's result is handed back to the list, which spreads the discount over the
        // items and the order totals.
        shadowOf(lista).receiveResult(pede, shadowOf(dialogo).getResultCode(), shadowOf(dialogo).getResultIntent());
        assertTotais(pedido, 10.80, 1.20); // 4 x 3.00 less 10 %
        assertEquals("Total: 10.80", texto(lista, R.id.pedItemLista_lblTotalItens));

        // Switching to table 1 reprices the items: 4 × 2.50 = 10.00, 10 % off is 1.00, total 9.00.
        // It also stores table 1 in the header.
        tabela.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Tabela 1", tabela.getSelectedItem());
        assertTotais(pedido, 9.00, 1.00); // 4 x 2.50 less 10 %
        assertEquals("Total: 9.00", texto(lista, R.id.pedItemLista_lblTotalItens));
        assertEquals(1, bd.retornaPedidoCabecalho(pedido).getTabelaPrecoItem());
    }

    // ---------------------------------------------------------------- helpers

    private void produto(int id, String nome, double preco1, double preco2, String codigoBarra, int tabelaCor) {
        // Dados.novoProduto sets the first price. The table-2 price, barcode and colour table are
        // added before the insert.
        Produto p = Dados.novoProduto(bd, id, nome, preco1);
        p.setVlrVenda2(preco2);
        p.setCodigoBarra(codigoBarra);
        p.setTabelaCor(tabelaCor);
        assertTrue(bd.getMensagemErro(), bd.insereProduto(p));
    }

    /** An empty order of client 7 paid with form 2, on its table 2, as the header screen saves it. */
    private int pedidoNaTabela2() {
        // The header is filled as the header screen would save it, with table 2 taken from form 2.
        PedVenda p = new PedVenda();
        p.setCliFor(bd.retornaClienteCompleto(7));
        p.setFormaPagamento(bd.retornaFormaPagamento(2));
        p.setData(new Date());
        p.setSituacao("NTRANSMITIDO");
        p.setTipo("P");
        p.setNegociacao("NAO");
        p.setTabelaPrecoItem(2);
        assertTrue(bd.getMensagemErro(), bd.atualizaPedidoCab(p));
        // The tests take the id from p after atualizaPedidoCab and use it as the order.
        return p.get_id();
    }

    private void assertTotais(int pedido, double total, double desconto) {
        PedVenda p = bd.retornaPedidoCabecalho(pedido);
        // Totals are doubles, compared within 0.001.
        assertEquals(total, p.getTotal(), 0.001);
        assertEquals(desconto, p.getDescontoValor(), 0.001);
    }

    private static void confere(Pedido tela, String quantos, String total) {
        assertEquals(quantos, texto(tela, R.id.pedidoLista_lblCountPedidos));
        assertEquals(total, texto(tela, R.id.pedidoLista_lblTotalPedidos));
    }

    /** The screen went to another one and came back: it reloads its list. */
    private static void volta(ActivityController<?> c) {
        // These are the lifecycle calls an activity gets when another screen over it closes, which
        // makes the list reload.
        c.pause().stop().restart().start().resume();
    }

    private static MenuItem opcao(int id) {
        // This reads from the last popup shown, so a button or row tap must open it first.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(id);
    }

    /** The user touches the screen (the item list writes changes only after that). */
    private static void toca(Activity tela) {
        // A touch down followed by a cancel counts as a touch without producing a click.
        tela.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tela.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
    }
}
