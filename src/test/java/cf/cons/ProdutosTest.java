/*
 * Robolectric UI tests for the product search, product details, picture viewer and price-list
 * screens, run against a database that is rebuilt before each test. The setup wipes the database
 * and inserts two groups with two subgroups each, three products, a client with two sales-history
 * rows and two price tables, then closes it. The three products are a pen with six prices, a
 * barcode and a picture file, a notebook whose picture link has no file, and a mouse with zero
 * stock. Each test opens a screen from a Principal button or from a hand-built Intent. It then
 * follows each started Intent into the next activity through
 * shadowOf(...).getNextStartedActivity().
 */
package cf.cons;

import static cf.testes.Telas.abre;
import static cf.testes.Telas.digita;
import static cf.testes.Telas.instalaLeitorDeCodigoDeBarras;
import static cf.testes.Telas.linha;
import static cf.testes.Telas.seleciona;
import static cf.testes.Telas.texto;
import static cf.testes.Telas.textos;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import cf.bd.Banco;
import cf.bean.ProdGrupo;
import cf.bean.ProdSubgrupo;
import cf.bean.ProdTabelaPreco;
import cf.bean.ProdTabelaPrecoCab;
import cf.bean.Produto;
import cf.bib.BibGeral;
import cf.cons.historico.HistoricoTelaItensClientes;
import cf.cons.listas.ListaPrecosCab;
import cf.cons.listas.ListaPrecosProdutos;
import cf.cons.produto.ProdutoConsulta;
import cf.cons.produto.ProdutoConsultaImagem;
import cf.cons.produto.ProdutoConsultaTela;
import cf.princ.Principal;
import cf.princ.R;
import cf.testes.Dados;
import cf.testes.Telas;

/** Product search, its details and image, and the price lists. */
@RunWith(RobolectricTestRunner.class)
public class ProdutosTest {

    @Before
    public void tresProdutos() throws Exception {
        // Wiping first lets every test insert the same fixed ids. Each insert below is asserted
        // with getMensagemErro as the failure text, so a rejected row reports the database's
        // reason instead of a bare false.
        Dados.apagaBanco();
        Banco bd = Telas.banco();
        grupo(bd, 1, "PAPELARIA", 11, "CANETAS", 12, "CADERNOS");
        grupo(bd, 2, "INFORMATICA", 21, "PERIFERICOS", 22, "CABOS");

        // Stock 50 for the pen and 8 for the notebook, against 0 for the mouse, is what the stock
        // check box separates: with it ticked only the pen and notebook are expected.
        Produto caneta = produto(3, "CANETA AZUL", "BIC", 1, 11, 50);
        caneta.setVlrVenda1(2.5);
        caneta.setVlrVenda2(2.4);
        caneta.setVlrVenda3(2.3);
        caneta.setVlrVenda4(2.2);
        caneta.setVlrVenda5(2.1);
        caneta.setVlrVenda6(2.0);
        // The search test types this code with a dash, "789-1000000031", and still expects the
        // pen, so the barcode search must not depend on the dash.
        caneta.setCodigoBarra("7891000000031");
        // The link's folder is never read here; the tests expect the picture to be found by the
        // file name at its end, in the local image folder written below.
        caneta.setLinkImagem("C:\\ERP\\IMAGENS\\caneta.png");
        assertTrue(bd.getMensagemErro(), bd.insereProduto(caneta));
        Produto caderno = produto(4, "CADERNO 96 FOLHAS", "TILIBRA", 1, 12, 8);
        caderno.setVlrVenda1(12);
        caderno.setLinkImagem("C:\\ERP\\IMAGENS\\caderno.png");
        assertTrue(bd.getMensagemErro(), bd.insereProduto(caderno));
        Produto mouse = produto(5, "MOUSE USB", "LOGITECH", 2, 21, 0);
        mouse.setVlrVenda1(45);
        mouse.setCodigoBarra("7891000000055");
        assertTrue(bd.getMensagemErro(), bd.insereProduto(mouse));

        // the picture AtualizaImagens would have fetched for the pen; none for the notebook
        BufferedImage png = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // A 40×30 picture; the viewer test checks the width of 40 to prove it shows this very
        // file.
        assertTrue(ImageIO.write(png, "png", new File(BibGeral.pathPadrao(BibGeral.pathImagens) + "caneta.png")));

        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        // The history screen's expected row shows order 5001, client 7 and a total of 25.00, which
        // matches 10 × 2.5 from these arguments.
        Telas.historico(bd, 1, 7, 5001, 3, 10, 2.5, "15/10/2026", 49.0);
        // This row belongs to the notebook, so it must not appear when the pen's history is
        // opened.
        Telas.historico(bd, 2, 7, 5001, 4, 2, 12.0, "", -15385);

        tabela(bd, 1, "ATACADO");
        tabela(bd, 2, "VAREJO ESPECIAL");
        // Table 1 gives the pen 2.00 in column 1 and 1.90 in column 2, with ST 10 and IPI 5: 2.00
        // × 10% = 0.20 and 2.00 × 5% = 0.10, so 2.30 with taxes, as the price-list test expects.
        preco(bd, 1, 3, 2.0, 1.9, 10, 5);
        preco(bd, 1, 4, 10.0, 9.5, 0, 0);
        // Table 2 holds only the mouse, so opening table 1 (ATACADO) lists just the pen and the
        // notebook.
        preco(bd, 2, 5, 40.0, 38.0, 0, 0);
        // Closed so the screens under test work with their own connection.
        bd.fechaBanco();
    }

    /** Job 7: Produtos lists by code, name (contains / starts with), code, stock, group, subgroup, barcode typed or scanned. */
    @Test
    public void buscaPorNomeCodigoGrupoEstoqueECodigoDeBarras() {
        // setup() takes the activity through create, start and resume before the menu button is
        // clicked.
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        assertTrue(p.findViewById(R.id.menu_btnProdutos).performClick());
        ProdutoConsulta tela = abre(shadowOf(p).getNextStartedActivity(), ProdutoConsulta.class);
        // from the menu the search starts afresh (PRODUTOCONSULTA_POSICAO -1): nothing listed yet
        assertEquals(Collections.emptyList(), nomes(tela));
        // An empty search lists all three products, in the order asserted.
        pesquisa(tela, "", R.id.consProd_btnPesquisar);
        assertEquals(asList("CANETA AZUL BIC", "CADERNO 96 FOLHAS TILIBRA", "MOUSE USB LOGITECH"), nomes(tela));
        // the keyboard's action key searches as well: it sends the action the field asks for
        digita(tela, R.id.consProd_txtPesquisar, "5");
        EditText campo = tela.findViewById(R.id.consProd_txtPesquisar);
        // Masking imeOptions with IME_MASK_ACTION keeps only the action bits, so the test sends
        // whatever action the layout configured rather than a fixed one.
        campo.onEditorAction(campo.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals(asList("MOUSE USB LOGITECH"), nomes(tela));

        // Clicking the name radio both switches the mode and runs the search; lower-case "folhas"
        // is expected to match "FOLHAS".
        pesquisa(tela, "folhas", R.id.consProd_rbNome);
        assertEquals(asList("CADERNO 96 FOLHAS TILIBRA"), nomes(tela));
        tela.findViewById(R.id.consProd_btnOpcoes).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // The option is applied by calling OpcaoSelecionada with the popup's item, which switches
        // the name search to "starts with".
        assertTrue(tela.OpcaoSelecionada(menu.findItem(R.id.consProd_ab_pesquisainiciacom)));
        pesquisa(tela, "folhas", R.id.consProd_btnPesquisar);
        // Under "starts with", "folhas" no longer matches, because the notebook's name starts with
        // CADERNO.
        assertEquals(Collections.emptyList(), nomes(tela));
        pesquisa(tela, "ca", R.id.consProd_btnPesquisar);
        // "ca" matches the start of both CADERNO and CANETA; the expected order puts the notebook
        // first.
        assertEquals(asList("CADERNO 96 FOLHAS TILIBRA", "CANETA AZUL BIC"), nomes(tela));

        pesquisa(tela, "5", R.id.consProd_rbCodigo);
        assertEquals(asList("MOUSE USB LOGITECH"), nomes(tela));
        // With empty text, ticking the stock box leaves out the mouse, whose stock is 0.
        pesquisa(tela, "", R.id.consProd_chkEstoque);
        assertEquals(asList("CANETA AZUL BIC", "CADERNO 96 FOLHAS TILIBRA"), nomes(tela));
        // Unticked again so the group and subgroup filters below see every product.
        tela.findViewById(R.id.consProd_chkEstoque).performClick();

        // Reuses the menu of the popup opened earlier; this option makes the subgroup combo
        // visible.
        assertTrue(tela.OpcaoSelecionada(menu.findItem(R.id.consProd_ab_comboSubgruposMostrar)));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.consProd_cmbSubGrupo).getVisibility());
        // Combo entries read "(id) NAME"; picking one filters the list at once, without a search
        // click.
        seleciona(tela, R.id.consProd_cmbGrupo, "(2) INFORMATICA");
        assertEquals(asList("MOUSE USB LOGITECH"), nomes(tela));
        seleciona(tela, R.id.consProd_cmbGrupo, "(1) PAPELARIA");
        seleciona(tela, R.id.consProd_cmbSubGrupo, "(12) CADERNOS");
        assertEquals(asList("CADERNO 96 FOLHAS TILIBRA"), nomes(tela));
        seleciona(tela, R.id.consProd_cmbGrupo, "TODOS");

        pesquisa(tela, "789-1000000031", R.id.consProd_rbBarras);
        assertEquals(asList("CANETA AZUL BIC"), nomes(tela));
        // the scan button hands over to the barcode scanner app; its answer comes back as a search
        instalaLeitorDeCodigoDeBarras();
        View scan = tela.findViewById(R.id.consProd_btnBarras);
        assertEquals(View.VISIBLE, scan.getVisibility());
        // The scan button is checked for visibility only after instalaLeitorDeCodigoDeBarras,
        // which makes the scanner app resolvable.
        assertTrue(scan.performClick());
        ShadowActivity.IntentForResult leitor = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", leitor.intent.getAction());
        // The request code is checked because the result below is routed back by it.
        assertEquals(0xC0DE, leitor.requestCode);
        // receiveResult delivers the scan to the screen, which is expected to copy it into the
        // search field and list the mouse.
        shadowOf(tela).receiveResult(leitor.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "7891000000055").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        assertEquals("7891000000055", texto(tela, R.id.consProd_txtPesquisar));
        assertEquals(asList("MOUSE USB LOGITECH"), nomes(tela));
    }

    /** Job 8: a tapped product shows its fields, the six tables' prices, stock and image; Histórico lists its sales. */
    @Test
    public void tocarNumProdutoMostraPrecosEstoqueImagemEHistorico() {
        // Opened straight from an Intent with INVERTE set to 1; row 0 is expected to be the pen,
        // whose fields are checked below.
        ProdutoConsulta lista = abre(new Intent().putExtra("INVERTE", 1), ProdutoConsulta.class);
        assertTrue(linha(lista, R.id.consProd_listaprods, 0).performClick());
        ProdutoConsultaTela tela = abre(shadowOf(lista).getNextStartedActivity(), ProdutoConsultaTela.class);
        int[] campos = {R.id.prodTela_txtCodigo, R.id.prodTela_txtCodFab, R.id.prodTela_txtNome, R.id.prodTela_txtGrupo,
                R.id.prodTela_txtSubGrupo, R.id.prodTela_txtEstoque, R.id.prodTela_txtCodigoBarras,
                R.id.prodTela_txtVenda1, R.id.prodTela_txtVenda2, R.id.prodTela_txtVenda3,
                R.id.prodTela_txtVenda4, R.id.prodTela_txtVenda5, R.id.prodTela_txtVenda6, R.id.prodTela_lblImagem};
        // "F3" comes from produto's "F" + id, the labels "(id) NAME" come from the group rows, and
        // stock and prices are shown with four decimals, so 50 becomes "50.0000".
        String[] valores = {"3", "F3", "CANETA AZUL", "(1) PAPELARIA", "(11) CANETAS", "50.0000", "7891000000031",
                "2.5000", "2.4000", "2.3000", "2.2000", "2.1000", "2.0000", "IMAGEM DO PRODUTO"};
        for (int i = 0; i < campos.length; i++) {
            // Read through the decor view, where every field of the details layout can be found.
            assertEquals(valores[i], texto(tela.getWindow().getDecorView(), campos[i]));
        }
        assertEquals(View.VISIBLE, tela.findViewById(R.id.prodTela_linhaEstoque).getVisibility());
        // A drawable is present only because the setup wrote the pen's PNG.
        assertNotNull(((ImageView) tela.findViewById(R.id.prodTela_imagemProduto)).getDrawable());

        assertTrue(tela.findViewById(R.id.prodTela_btnHistorico).performClick());
        HistoricoTelaItensClientes historico = abre(shadowOf(tela).getNextStartedActivity(), HistoricoTelaItensClientes.class);
        assertEquals("CANETA AZUL", texto(historico.getWindow().getDecorView(), R.id.historicotelaitensclientes_lblNomeProduto));
        View venda = linha(historico, R.id.historicotelaitensclientes_listaItens, 0);
        assertEquals("Pedido: 5001", texto(venda, R.id.historicoitensclientes_lblPedido));
        assertEquals("Cliente: MERCADO CENTRAL - 7", texto(venda, R.id.historicoitensclientes_lblNomeCliente));
        // The seeded four-digit year is expected back with only two digits.
        assertEquals("Data: 15/10/26", texto(venda, R.id.historicoitensclientes_lblData));
        // 10 units at 2.5 give the expected 25.00.
        assertEquals("Total: 25.00", texto(venda, R.id.historicoitensclientes_lblTotalIte));
    }

    /** Job 9: tapping the picture opens it full size; the zoom buttons scale it between 10% and 100%. */
    @Test
    public void imagemDoProdutoAbreEAmpliaOuReduz() {
        // detalhes supplies the same extras a row tap in the search list would.
        ProdutoConsultaTela caneta = abre(detalhes(3), ProdutoConsultaTela.class);
        assertTrue(caneta.findViewById(R.id.prodTela_imagemProduto).performClick());
        ProdutoConsultaImagem tela = abre(shadowOf(caneta).getNextStartedActivity(), ProdutoConsultaImagem.class);
        ImageView imagem = tela.findViewById(R.id.prodImagem_imagemProduto);
        assertEquals(40, ((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth());

        // Each Menos click lowers the scale by 0.1 from 1.0: two clicks give 0.8, one Mais gives
        // 0.9.
        tela.findViewById(R.id.prodImagem_btnMenos).performClick();
        tela.findViewById(R.id.prodImagem_btnMenos).performClick();
        assertEquals(0.8f, imagem.getScaleX(), 0.001f);
        tela.findViewById(R.id.prodImagem_btnMais).performClick();
        assertEquals(0.9f, imagem.getScaleY(), 0.001f);
        // Original resets the scale to 1.0, and Mais then stays at 1.0 because 100% is the top.
        tela.findViewById(R.id.prodImagem_btnOriginal).performClick();
        tela.findViewById(R.id.prodImagem_btnMais).performClick();
        assertEquals(1f, imagem.getScaleX(), 0.001f);

        // the notebook's picture was never fetched: no picture, and a tap opens nothing
        ProdutoConsultaTela caderno = abre(detalhes(4), ProdutoConsultaTela.class);
        // The notebook has a link but no file in the image folder, so the label reports that the
        // product has no picture.
        assertEquals("PRODUTO SEM IMAGEM", texto(caderno.getWindow().getDecorView(), R.id.prodTela_lblImagem));
        caderno.findViewById(R.id.prodTela_imagemProduto).performClick();
        // Null means the tap started no activity.
        assertNull(shadowOf(caderno).getNextStartedActivity());
    }

    /** Job 19: Lista de preços lists the tables; one shows its products with price, ST and IPI of the chosen column. */
    @Test
    public void listaDePrecosMostraPrecoStEIpiDaTabela() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        assertTrue(p.findViewById(R.id.menu_btnListaPrecos).performClick());
        ListaPrecosCab tabelas = abre(shadowOf(p).getNextStartedActivity(), ListaPrecosCab.class);
        // textos reads one label from every row of the list.
        assertEquals(asList("ATACADO", "VAREJO ESPECIAL"),
                textos(tabelas, R.id.listaprecoscab_listaCab, R.id.listaPrecosCabLinha_lblDescricao));
        assertTrue(linha(tabelas, R.id.listaprecoscab_listaCab, 0).performClick());
        ListaPrecosProdutos tela = abre(shadowOf(tabelas).getNextStartedActivity(), ListaPrecosProdutos.class);

        assertEquals("ATACADO", texto(tela.getWindow().getDecorView(), R.id.listaprecosprodutos_lblTitulo));
        int lista = R.id.listaprecosprodutos_listaprods;
        assertEquals(asList("CANETA AZUL BIC", "CADERNO 96 FOLHAS TILIBRA"),
                textos(tela, lista, R.id.listaprecosprodutoslinha_lblDescricao));
        View caneta = linha(tela, lista, 0);
        // The pen's table-1 row: 2.00 with ST 10% and IPI 5% gives 0.20, 0.10 and 2.30.
        assertEquals("Valor: 2.00", texto(caneta, R.id.listaprecosprodutoslinha_lblValor));
        assertEquals("ST: 0.20", texto(caneta, R.id.listaprecosprodutoslinha_lblST));
        assertEquals("IPI: 0.10", texto(caneta, R.id.listaprecosprodutoslinha_lblIPI));
        assertEquals("2.30", texto(caneta, R.id.listaprecosprodutoslinha_lblValorComImpostos));
        // "Tabela 2" switches to price column 2, so the rows show 1.90 and 9.50 from preco's
        // venda2.
        seleciona(tela, R.id.listaprecoscab_cmbTabelaPrecoItem, "Tabela 2");
        assertEquals(asList("Valor: 1.90", "Valor: 9.50"), textos(tela, lista, R.id.listaprecosprodutoslinha_lblValor));

        digita(tela, R.id.listaprecosprodutos_txtPesquisar, "folhas");
        // As in the product search, clicking the name radio runs the search with the text already
        // typed.
        tela.findViewById(R.id.listaprecosprodutos_rbNome).performClick();
        assertEquals(asList("CADERNO 96 FOLHAS TILIBRA"), textos(tela, lista, R.id.listaprecosprodutoslinha_lblDescricao));
        tela.findViewById(R.id.listaprecosprodutos_btnOpcoes).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(tela.OpcaoSelecionada(menu.findItem(R.id.listaprecosprodutos_ab_pesquisainiciacom)));
        tela.findViewById(R.id.listaprecosprodutos_btnPesquisar).performClick();
        // Under "starts with", "folhas" matches nothing, since the name starts with CADERNO.
        assertEquals(Collections.emptyList(), textos(tela, lista, R.id.listaprecosprodutoslinha_lblDescricao));
    }

    /** Job 19 on a phone set to German: ST and IPI keep their scale. */
    @Test
    @Config(qualifiers = "de")
    public void listaDePrecosEmAlemaoMantemStEIpi() {
        // Under the "de" qualifier the locale uses a decimal comma; ST and IPI must still show two
        // decimals.
        ListaPrecosCab tabelas = abre(new Intent(), ListaPrecosCab.class);
        assertTrue(linha(tabelas, R.id.listaprecoscab_listaCab, 0).performClick());
        ListaPrecosProdutos tela = abre(shadowOf(tabelas).getNextStartedActivity(), ListaPrecosProdutos.class);
        View caneta = linha(tela, R.id.listaprecosprodutos_listaprods, 0);
        assertEquals("ST: 0,20", texto(caneta, R.id.listaprecosprodutoslinha_lblST));
        assertEquals("IPI: 0,10", texto(caneta, R.id.listaprecosprodutoslinha_lblIPI));
    }

    /** Job 19: a price list left scrolled down opens again at that row; the table combo settling does not reset it. */
    @Test
    public void listaDePrecosReabreNaLinhaEmQueFoiDeixada() {
        ListaPrecosCab tabelas = abre(new Intent(), ListaPrecosCab.class);
        assertTrue(linha(tabelas, R.id.listaprecoscab_listaCab, 0).performClick());
        Intent atacado = shadowOf(tabelas).getNextStartedActivity();
        // A controller is kept so this first instance can be paused and stopped the way leaving
        // the screen would.
        ActivityController<ListaPrecosProdutos> antes = Telas.controla(atacado, ListaPrecosProdutos.class);
        ListView lista = antes.get().findViewById(R.id.listaprecosprodutos_listaprods);
        lista.setSelection(1);
        // Idling the main looper lets the list apply the selection before the position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, lista.getFirstVisiblePosition());
        // Pausing and stopping is the point where the position left at row 1 must be kept for the
        // next opening.
        antes.pause().stop();
        // Reopened with the same Intent; the list must come back at row 1 even after the table
        // combo has settled.
        lista = abre(atacado, ListaPrecosProdutos.class).findViewById(R.id.listaprecosprodutos_listaprods);
        assertEquals(1, lista.getFirstVisiblePosition());
    }

    /** The extras ProdutoCursorAdapter's row tap passes to the details screen. */
    private static Intent detalhes(int produto) {
        // The PEDIDO and PEDIDOSITUACAO values are passed as they stand, with PROD_ID choosing the
        // product.
        return new Intent().putExtra("PROD_ID", produto).putExtra("PEDIDO", 0).putExtra("PEDIDOSITUACAO", "TRANSMITIDO");
    }

    private static List<String> nomes(Activity tela) {
        // The product names as shown, one per row of the search list.
        return textos(tela, R.id.consProd_listaprods, R.id.consProd_lblDescricao);
    }

    /** Types the text and clicks the radio, check box or button that runs the search. */
    private static void pesquisa(Activity tela, String texto, int botao) {
        // Performing the click is asserted so a control without a listener fails the test here.
        digita(tela, R.id.consProd_txtPesquisar, texto);
        assertTrue(tela.findViewById(botao).performClick());
    }

    /**
     * Every group gets exactly two subgroups, each linked back to the group's id.
     */
    private static void grupo(Banco bd, int id, String nome, int sub1, String nome1, int sub2, String nome2) {
        ProdGrupo g = new ProdGrupo();
        g.set_id(id);
        g.setNome(nome);
        assertTrue(bd.getMensagemErro(), bd.insereProdgrupo(g));
        // Each pair holds a subgroup id and a name, cast back from Object.
        for (Object[] s : new Object[][]{{sub1, nome1}, {sub2, nome2}}) {
            ProdSubgrupo sg = new ProdSubgrupo();
            sg.set_id((Integer) s[0]);
            sg.setProdGrupoId(id);
            sg.setNome((String) s[1]);
            assertTrue(bd.getMensagemErro(), bd.insereProdSubgrupo(sg));
        }
    }

    /**
     * Group and subgroup are set as objects carrying only an id, which the product insert is
     * expected to store as references.
     */
    private static Produto produto(int id, String nome, String marca, int grupo, int subgrupo, double estoque) {
        Produto p = new Produto();
        p.set_id(id);
        p.setNome(nome);
        p.setMarca(marca);
        p.setUnidade("UN");
        // The factory code is "F" plus the id, for instance "F3" for the pen, as the details test
        // expects.
        p.setCodigoFabricante("F" + id);
        ProdGrupo g = new ProdGrupo();
        g.set_id(grupo);
        p.setProdGrupo(g);
        ProdSubgrupo s = new ProdSubgrupo();
        s.set_id(subgrupo);
        p.setProdSubgrupo(s);
        p.setEstoque(estoque);
        return p;
    }

    private static void tabela(Banco bd, int id, String descricao) {
        ProdTabelaPrecoCab t = new ProdTabelaPrecoCab();
        t.set_id(id);
        t.setDescricao(descricao);
        assertTrue(bd.getMensagemErro(), bd.insereProdTabelaPrecoCab(t));
    }

    /** A product's line in a price table: columns 1 and 2, with ST and IPI percentages on column 1. */
    private static void preco(Banco bd, int tabela, int produto, double venda1, double venda2, double st, double ipi) {
        ProdTabelaPreco t = new ProdTabelaPreco();
        // The row id is derived from the table and product: table 1, product 3 gives 1003 and
        // table 2, product 5 gives 2005, so no two rows collide.
        t.set_id(tabela * 1000 + produto);
        t.setTabelaPreco_id(tabela);
        t.setProd_id(produto);
        t.setVlrVenda1(venda1);
        t.setVlrVenda2(venda2);
        // Only column 1 gets ST and IPI percentages; column 2's are left at their defaults.
        t.setPercST1(st);
        t.setPercIPI1(ipi);
        assertTrue(bd.getMensagemErro(), bd.insereProdTabelaPreco(t));
    }
}
