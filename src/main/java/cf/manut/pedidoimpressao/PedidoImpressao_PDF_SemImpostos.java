/*
 * Renders an order or quote as an A4 PdfDocument without tax columns, drawing directly on each
 * page's Canvas from two Cursors: one row holding the order, client and totals, and a set of
 * product rows. formatarPdf drives a fixed top-down sequence: company header and logo, order
 * dates, client block, product table, then a closing block with totals, the full observation and a
 * signature line. Every drawing method reads and advances the shared vertical position nLinhaAtual
 * on the shared canvasAtual. A page switch happens when nLinhaAtual would pass the content limit
 * above the footer; it draws the footer, finishes the page and opens the next one, and the table
 * header is reprinted only while products are being drawn. Configuracao must be set through
 * setConfiguracao before formatarPdf, because the logo, company lines and seller name come from
 * it.
 */
package cf.manut.pedidoimpressao;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import cf.bean.Configuracao;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
Classe responsável por montar o layout do PDF sem impostos
Regras:
1. Não exibir colunas de impostos
2. Cabeçalho com logo, dados da empresa, título e dados do cliente
3. Rodapé com data de impressão, fabricante e paginação
4. Informações finais com forma de pagamento, número de itens, peso líquido e observação simples
*/
public class PedidoImpressao_PDF_SemImpostos {

    // Configurações principais de página
    // Página A4 no formato retrato
    private static final int nLarguraPagina = 595;
    /**
     * Page size in PDF points (1/72 inch). 595 × 842 is A4 portrait, and PageInfo receives these
     * values directly.
     */
    private static final int nAlturaPagina = 842;

    // Margens principais
    private static final int nMargemEsquerda = 35;
    private static final int nMargemDireita = 35;
    private static final int nMargemTopo = 30;
    /**
     * Reserved bottom band. Content may go down to 842 − 55 = 787 (obterLimiteConteudo), and the
     * footer is drawn inside this band.
     */
    private static final int nMargemRodape = 55;

    // Colunas principais da tabela de produtos
    private static final int nColunaCodigo = nMargemEsquerda;
    /**
     * Left x of each text column. The description is truncated to nColunaUnidade − nColunaProduto
     * − 10 = 225 points so it stays clear of the unit column.
     */
    private static final int nColunaProduto = 85;
    private static final int nColunaUnidade = 320;
    /**
     * Right edges for the right-aligned numeric columns, passed to desenharTextoDireita. Total
     * ends at 595 − 35 = 560, the right margin.
     */
    private static final int nColunaQuantidadeDireita = 405;
    private static final int nColunaValorDireita = 463;
    private static final int nColunaDescontoDireita = 515;
    private static final int nColunaTotalDireita = nLarguraPagina - nMargemDireita;

    private final Context context;

    /**
     * Supplies the logo path, company data and seller name. It is read while drawing, so it has to
     * be set before formatarPdf.
     */
    private Configuracao configuracao;

    /**
     * Document, current page and its canvas are held as fields so every drawing helper can reach
     * them. canvasAtual is replaced on each new page, so helpers must read it at draw time rather
     * than keep their own reference.
     */
    private PdfDocument pdfDocumento;
    private PdfDocument.Page paginaAtual;
    private Canvas canvasAtual;

    /**
     * Page counter. It is incremented in novaPagina before the page is created, so it is both the
     * PageInfo page number and the number printed in that page's footer.
     */
    private int nNumeroPagina;
    /**
     * Baseline y of the next line to draw, shared by all drawing methods. Each method adds its own
     * spacing before or after drawing, and a new page resets it to nMargemTopo.
     */
    private int nLinhaAtual;
    /**
     * Running totals gathered while drawing product rows and printed in the closing block: the
     * number of rows drawn, and the sum of unit net weight times quantity.
     */
    private int nNumeroItens;
    private double nPesoLiquido;

    // Paints reutilizados em toda a impressão
    private Paint paintNormal;
    private Paint paintNegrito;
    private Paint paintTitulo;
    private Paint paintCliente;
    private Paint paintLinha;
    private Paint paintVendedor;
    private Paint paintEmpresaNormal;
    private Paint paintEmpresaNegrito;

    // Formatação padrão dos números do aplicativo
    private final DecimalFormat formatoValor = new DecimalFormat("#,##0.00");
    /**
     * Quantity format keeps up to three decimals and drops trailing zeros, e.g. 3.0 prints as 3
     * and 2.5 keeps its decimal. Grouping and decimal symbols follow the default locale.
     */
    private final DecimalFormat formatoQuantidade = new DecimalFormat("#,##0.###");

    // Construtor responsável por inicializar a classe e preparar as configurações visuais
    public PedidoImpressao_PDF_SemImpostos(Context context) {

        // Paints are built once here and reused for every page and every call to formatarPdf.
        this.context = context;

        prepararPaints();

    }

    // Método responsável por retornar a variável/controle configuracao
    public Configuracao getConfiguracao() {

        return configuracao;

    }

    // Método responsável por configurar/carregar as configurações necessárias
    public void setConfiguracao(Configuracao configuracao) {

        this.configuracao = configuracao;

    }

    // Método responsável por formatarPdf
    public PdfDocument formatarPdf(PdfDocument pdfDocumento, Cursor cursor, Cursor cursorProdutos) {

        // Keeps the caller's document. This method only adds pages and returns the same instance;
        // it never writes or closes it.
        this.pdfDocumento = pdfDocumento;

        // Counters are reset so one instance can format several documents in sequence.
        nNumeroPagina = 0;
        nNumeroItens = 0;
        nPesoLiquido = 0D;

        // A page must exist before anything is drawn, since every drawing method uses canvasAtual.
        novaPagina();

        // The header, order and client sections assume the first page and fixed positions; none of
        // them checks for a page break.
        desenharCabecalho(cursor);
        desenharDadosPedido(cursor);
        desenharDadosCliente(cursor);

        desenharCabecalhoProdutos();

        // A null or empty product cursor produces a table with only its header row. The closing
        // block still prints, with item count 0 and weight 0.
        if (cursorProdutos != null && cursorProdutos.moveToFirst()) {

            do {

                desenharProduto(cursorProdutos);

            } while (cursorProdutos.moveToNext());

        }

        // The closing block is drawn after all products so nNumeroItens and nPesoLiquido hold
        // their final sums.
        desenharInformacoesFinais(cursor);

        // Only the last page is finished here. Earlier pages were finished by the page-switch
        // helpers, and each finish draws that page's footer.
        finalizarPaginaAtual();

        return pdfDocumento;

    }

    // Método responsável por preparar as variáveis, componentes ou estrutura inicial
    private void prepararPaints() {

        // Sizes are in points: 9 for body text, 14 for the title and TOTAL, 11 for the client and
        // seller names, 8 for the company lines. Bold variants share sizes with their regular
        // ones.
        paintNormal = new Paint();
        paintNormal.setTextSize(9);
        paintNormal.setAntiAlias(true);

        paintNegrito = new Paint();
        paintNegrito.setTextSize(9);
        paintNegrito.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintNegrito.setAntiAlias(true);

        paintTitulo = new Paint();
        paintTitulo.setTextSize(14);
        paintTitulo.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintTitulo.setAntiAlias(true);

        paintCliente = new Paint();
        paintCliente.setTextSize(11);
        paintCliente.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintCliente.setAntiAlias(true);

        paintLinha = new Paint();
        // A thin 0.35 stroke for the separators, the footer rule and the signature line.
        paintLinha.setStrokeWidth(0.35f);
        paintLinha.setAntiAlias(true);

        paintVendedor = new Paint();
        paintVendedor.setTextSize(11);
        paintVendedor.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintVendedor.setAntiAlias(true);

        paintEmpresaNormal = new Paint();
        paintEmpresaNormal.setTextSize(8);
        paintEmpresaNormal.setAntiAlias(true);

        paintEmpresaNegrito = new Paint();
        paintEmpresaNegrito.setTextSize(8);
        paintEmpresaNegrito.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintEmpresaNegrito.setAntiAlias(true);

    }

    // Método responsável por preparar e iniciar uma nova página de impressão
    private void novaPagina() {

        // Incremented first so the first page gets number 1.
        nNumeroPagina++;

        PdfDocument.PageInfo pageInfo =
                new PdfDocument.PageInfo.Builder(nLarguraPagina, nAlturaPagina, nNumeroPagina).create();

        // startPage opens the page. The previous page must already be finished, which
        // finalizarPaginaAtual does before each call here.
        paginaAtual = pdfDocumento.startPage(pageInfo);
        canvasAtual = paginaAtual.getCanvas();

        // Content on every new page starts at the top margin, y = 30.
        nLinhaAtual = nMargemTopo;

    }

    // Método responsável por finalizar a página atual antes de iniciar uma nova ou concluir o PDF
    private void finalizarPaginaAtual() {

        // The null check makes a second call do nothing, since paginaAtual is cleared after
        // finishing.
        if (paginaAtual != null) {

            // The footer must be drawn before finishPage, because the canvas belongs to the open
            // page.
            desenharRodape();
            pdfDocumento.finishPage(paginaAtual);

            paginaAtual = null;

        }

    }

    // Método responsável por controlar corretamente a paginação durante a impressão
    private void trocarPaginaProdutoSeNecessario(int nAlturaNecessaria) {

        // Moves to a new page when the next block would cross y = 787. The table header is
        // reprinted, so on a continuation page the first row lands at 30 + 22 + 6 + 10 = 68.
        if ((nLinhaAtual + nAlturaNecessaria) > obterLimiteConteudo()) {

            finalizarPaginaAtual();
            novaPagina();
            desenharCabecalhoProdutos();

        }

    }

    // Método responsável por controlar corretamente a paginação durante a impressão
    private void trocarPaginaGeralSeNecessario(int nAlturaNecessaria) {

        // Same break test as the product version but without the table header. It is used for the
        // closing block, the full observation and the signature.
        if ((nLinhaAtual + nAlturaNecessaria) > obterLimiteConteudo()) {

            finalizarPaginaAtual();
            novaPagina();

        }

    }

    // Método responsável por desenharCabecalho
    private void desenharCabecalho(Cursor cursor) {

        // The logo and company lines use absolute coordinates, not nLinhaAtual, so they do not
        // move it.
        desenharLogo();
        desenharDadosEmpresa();

        // The title baseline is fixed at y = 104, below the last company line at 30 + 45 = 75 and
        // the logo box, which also ends at 75.
        nLinhaAtual = 104;

        // The title is the quote label followed by the order id; with a missing PEDIDO_ID only the
        // label prints.
        String stTitulo = "OR\u00c7AMENTO " + lerString(cursor, "PEDIDO_ID");
        desenharTextoCentralizado(stTitulo, nLarguraPagina / 2f, nLinhaAtual, paintTitulo);

        nLinhaAtual += 12;

    }

    // Método responsável por desenharDadosEmpresa
    private void desenharDadosEmpresa() {

        // Centro da área à direita do logo
        float nCentroCabecalho = (175 + nColunaTotalDireita) / 2f;

        // Centre x = (175 + 560) / 2 = 367.5 and maximum width 595 − 210 = 385, so each line is
        // truncated to fit exactly between x = 175 (right of the logo box) and 560. The five lines
        // are 10 points apart, from y = 35 to y = 75, and empty values leave blank slots.
        String stEmpresaLinha1 = obterEmpresaRazao();
        String stEmpresaLinha2 = obterEmpresaFantasia();
        String stEmpresaLinha3 = montarEnderecoEmpresa();
        String stEmpresaLinha4 = montarCidadeCepEmpresa();
        String stEmpresaLinha5 = montarDocumentoEmpresa();

        desenharTextoCentralizadoLimitado(
                stEmpresaLinha1,
                nCentroCabecalho,
                nMargemTopo + 5,
                nLarguraPagina - 210,
                paintEmpresaNegrito
        );

        desenharTextoCentralizadoLimitado(
                stEmpresaLinha2,
                nCentroCabecalho,
                nMargemTopo + 15,
                nLarguraPagina - 210,
                paintEmpresaNormal
        );

        desenharTextoCentralizadoLimitado(
                stEmpresaLinha3,
                nCentroCabecalho,
                nMargemTopo + 25,
                nLarguraPagina - 210,
                paintEmpresaNormal
        );

        desenharTextoCentralizadoLimitado(
                stEmpresaLinha4,
                nCentroCabecalho,
                nMargemTopo + 35,
                nLarguraPagina - 210,
                paintEmpresaNormal
        );

        desenharTextoCentralizadoLimitado(
                stEmpresaLinha5,
                nCentroCabecalho,
                nMargemTopo + 45,
                nLarguraPagina - 210,
                paintEmpresaNormal
        );

    }

    // Método responsável por desenhar o logo configurado, quando houver
    private void desenharLogo() {

        try {

            // A blank path skips the logo. A null Configuracao or null path raises an exception,
            // which ends in the catch below, and the rest of the PDF is still produced.
            if (configuracao.getEmpresaLogoPath().trim().length() > 0) {

                File fileLogo = new File(configuracao.getEmpresaLogoPath());

                if (fileLogo.exists()) {

                    Bitmap bitmap = BitmapFactory.decodeFile(fileLogo.getAbsolutePath());

                    if (bitmap != null) {

                        RectF rectOrigem = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // Target box is x 35–165, y 25–75 (130 × 50 points). ScaleToFit.CENTER
                        // keeps the aspect ratio and centres the image: a 400 × 100 image scales
                        // by min(0.325, 0.5) = 0.325 to 130 × 32.5, drawn at y 33.75–66.25.
                        RectF rectDestino = new RectF(35, 25, 165, 75);

                        Matrix matrix = new Matrix();
                        matrix.setRectToRect(rectOrigem, rectDestino, Matrix.ScaleToFit.CENTER);

                        canvasAtual.drawBitmap(bitmap, matrix, null);

                    }

                }

            }

        } catch (Exception e) {

            // Em caso de erro no logo, apenas nao imprime a imagem para nao travar o PDF
        }

    }

    // Método responsável por desenharDadosPedido
    private void desenharDadosPedido(Cursor cursor) {

        // On the first page the dates row baseline is 116 + 12 = 128, and the separator sits 6
        // points below it at 134.
        nLinhaAtual += 12;

        // Both dates go through formatarData, so stored ISO strings print as dd/MM/yyyy and
        // unrecognised text prints unchanged.
        String stPrevisao = "Previs\u00e3o: " + formatarData(lerString(cursor, "DATAPREVISAO"));
        String stDataOrcamento = "Data do or\u00e7amento: " + formatarData(lerString(cursor, "DATA"));

        canvasAtual.drawText(stPrevisao, nMargemEsquerda, nLinhaAtual, paintNormal);
        desenharTextoDireita(stDataOrcamento, nColunaTotalDireita, nLinhaAtual, paintNormal);

        nLinhaAtual += 6;
        desenharLinhaHorizontal();

    }

    // Método responsável por desenharDadosCliente
    private void desenharDadosCliente(Cursor cursor) {

        // On the first page the client block runs from y = 156 to the seller line at 243.
        // Secondary fields share a row at x = 310 or x = 220.
        nLinhaAtual += 22;

        canvasAtual.drawText("Cliente: " + lerString(cursor, "CLIENTE_NOME"), nMargemEsquerda, nLinhaAtual, paintCliente);

        nLinhaAtual += 16;
        canvasAtual.drawText("Fantasia: " + lerString(cursor, "CLIENTE_NOMEFANTASIA"), nMargemEsquerda, nLinhaAtual, paintNormal);

        nLinhaAtual += 14;
        canvasAtual.drawText("CNPJ/CPF: " + lerString(cursor, "CLIENTE_CNPJ"), nMargemEsquerda, nLinhaAtual, paintNormal);
        canvasAtual.drawText("IE: " + lerString(cursor, "CLIENTE_IE"), 310, nLinhaAtual, paintNormal);

        nLinhaAtual += 14;

        String stEnderecoCompleto =
                lerString(cursor, "CLIENTE_RUA") + ", " +
                        lerString(cursor, "CLIENTE_NUMERORUA") + " - " +
                        lerString(cursor, "CLIENTE_BAIRRO");

        // The address is cut to 95 characters including the ellipsis. It is counted in characters,
        // not measured width.
        canvasAtual.drawText("Endere\u00e7o: " + limitarTexto(stEnderecoCompleto, 95), nMargemEsquerda, nLinhaAtual, paintNormal);

        nLinhaAtual += 14;

        String stCidadeEstado =
                lerString(cursor, "CLIENTE_CIDADE") + " - " +
                        lerString(cursor, "CLIENTE_ESTADO");

        canvasAtual.drawText("Cidade: " + stCidadeEstado, nMargemEsquerda, nLinhaAtual, paintNormal);
        canvasAtual.drawText("CEP: " + lerString(cursor, "CLIENTE_CEP"), 310, nLinhaAtual, paintNormal);

        nLinhaAtual += 14;

        canvasAtual.drawText("Fone: " + lerString(cursor, "CLIENTE_FONE"), nMargemEsquerda, nLinhaAtual, paintNormal);
        canvasAtual.drawText("Celular: " + lerString(cursor, "CLIENTE_CELULAR"), 220, nLinhaAtual, paintNormal);

        nLinhaAtual += 14;

        canvasAtual.drawText("E-mail: " + lerString(cursor, "CLIENTE_EMAIL"), nMargemEsquerda, nLinhaAtual, paintNormal);

        nLinhaAtual += 15;

        // The seller name comes from Configuracao, not from the cursor, so Configuracao must be
        // set at this point.
        canvasAtual.drawText("Vendedor: " + configuracao.getNomeVendedor(), nMargemEsquerda, nLinhaAtual, paintVendedor);

    }

    // Método responsável por desenharCabecalhoProdutos
    private void desenharCabecalhoProdutos() {

        // The header row baseline is 22 below the current line, the rule 6 below that and the
        // first product baseline 10 further down, e.g. 243 → 265 → 271 → 281 on the first page.
        nLinhaAtual += 22;

        canvasAtual.drawText("C\u00f3digo", nColunaCodigo, nLinhaAtual, paintNegrito);
        canvasAtual.drawText("Produto", nColunaProduto, nLinhaAtual, paintNegrito);
        canvasAtual.drawText("Un.", nColunaUnidade, nLinhaAtual, paintNegrito);

        desenharTextoDireita("Qtde", nColunaQuantidadeDireita, nLinhaAtual, paintNegrito);
        desenharTextoDireita("Valor", nColunaValorDireita, nLinhaAtual, paintNegrito);
        desenharTextoDireita("Vlr. Desc.", nColunaDescontoDireita, nLinhaAtual, paintNegrito);
        desenharTextoDireita("Total", nColunaTotalDireita, nLinhaAtual, paintNegrito);

        nLinhaAtual += 6;

        desenharLinhaHorizontal();

        nLinhaAtual += 10;

    }

    // Método responsável por desenharProduto
    private void desenharProduto(Cursor cursor) {

        // Reserves 45 points before drawing, more than a row takes (17 without an item note, 29
        // with one), so a row and its note are never split across pages.
        trocarPaginaProdutoSeNecessario(45);

        String stCodigo = lerString(cursor, "PROD_ID");
        String stProduto = lerString(cursor, "PROD_NOME");
        String stProdutoComplementar = lerString(cursor, "DESCSUPLEMENTAR");
        String stUnidade = lerString(cursor, "PROD_UNIDADE");

        double nQuantidade = lerDouble(cursor, "QUANTIDADE");
        double nValor = lerDouble(cursor, "VALOR");
        double nDescontoValor = lerDouble(cursor, "DESCONTOVALOR");
        double nTotal = lerDouble(cursor, "TOTAL");
        double nPesoLiquidoProduto = lerPesoLiquidoProduto(cursor);

        // When DESCSUPLEMENTAR has non-blank text, it replaces the product name instead of being
        // appended to it.
        String stDescricaoFinal = stProduto;

        if (stProdutoComplementar.trim().length() > 0) {

            stDescricaoFinal = stProdutoComplementar;

        }

        nNumeroItens++;
        // Net weight accumulates as unit weight times quantity, e.g. 0.25 × 8 adds 2. Rows without
        // a weight column add 0.
        nPesoLiquido += (nPesoLiquidoProduto * nQuantidade);

        canvasAtual.drawText(stCodigo, nColunaCodigo, nLinhaAtual, paintNormal);
        // The description is shortened to 225 points, ending in an ellipsis, by
        // limitarTextoPorLargura.
        canvasAtual.drawText(limitarTextoPorLargura(stDescricaoFinal, nColunaUnidade - nColunaProduto - 10, paintNormal), nColunaProduto, nLinhaAtual, paintNormal);
        canvasAtual.drawText(stUnidade, nColunaUnidade, nLinhaAtual, paintNormal);

        desenharTextoDireita(formatarQuantidade(nQuantidade), nColunaQuantidadeDireita, nLinhaAtual, paintNormal);
        desenharTextoDireita(formatarValor(nValor), nColunaValorDireita, nLinhaAtual, paintNormal);
        desenharTextoDireita(formatarValor(nDescontoValor), nColunaDescontoDireita, nLinhaAtual, paintNormal);
        desenharTextoDireita(formatarValor(nTotal), nColunaTotalDireita, nLinhaAtual, paintNormal);

        // The row advance is 13, plus 12 for a note line, plus a final 4 of spacing.
        nLinhaAtual += 13;

        // This OBSERVACAO comes from the product cursor. The order's own OBSERVACAO is read later
        // from the order cursor in desenharObservacaoCompleta.
        String stObservacaoItem = lerString(cursor, "OBSERVACAO");

        if (stObservacaoItem.length() > 0) {

            canvasAtual.drawText("Obs.: " + limitarTexto(stObservacaoItem, 90), nColunaProduto, nLinhaAtual, paintNormal);
            nLinhaAtual += 12;

        }

        nLinhaAtual += 4;

    }

    // Método responsável por desenharInformacoesFinais
    private void desenharInformacoesFinais(Cursor cursor) {

        String stFormaPagamento = lerString(cursor, "FORMAPAG_NOME");
        String stObservacaoSimples = lerString(cursor, "OBSERVACAOSIMPLES");

        // Estimativa de altura para a caixa principal.
        // A observacao completa do pedido entra depois, em area propria, para nao comprimir o bloco final.
        String stObservacaoFinal = "Observa\u00e7\u00e3o:";

        if (stObservacaoSimples.length() > 0) {

            stObservacaoFinal = "Observa\u00e7\u00e3o: " + stObservacaoSimples;

        }

        // The short observation is wrapped to 595 − 35 − 295 = 265 points, so the left column (x
        // 35–300) stays clear of the totals labels at x 365.
        ArrayList<String> listaObservacao = quebrarTextoEmLinhas(
                stObservacaoFinal,
                paintNormal,
                nLarguraPagina - nColunaCodigo - 295
        );

        // Left column height is 42 for its three fixed rows plus 12 per observation line. The
        // floor of 64 still covers the totals, whose TOTAL baseline is 34 below the start.
        // Example: one line gives 54, raised to 64; four lines give 90.
        int nAlturaBloco = Math.max(42 + (listaObservacao.size() * 12), 64);

        nLinhaAtual += 10;

        // Adds 28 to the block height to cover the 18-point drop after the rule plus a margin, so
        // the rule, the left column and the totals land on one page.
        trocarPaginaGeralSeNecessario(nAlturaBloco + 28);

        desenharLinhaHorizontal();

        nLinhaAtual += 18;

        // nLinhaInicio anchors both columns. The left list grows from it through nLinhaTexto while
        // desenharTotais draws beside it, and nLinhaAtual is left unchanged until the block is
        // done.
        int nLinhaInicio = nLinhaAtual;
        int nLinhaTexto = nLinhaInicio;

        canvasAtual.drawText("Forma de pagamento: " + stFormaPagamento, nColunaCodigo, nLinhaTexto, paintNormal);
        nLinhaTexto += 14;

        canvasAtual.drawText("N\u00famero de itens: " + nNumeroItens, nColunaCodigo, nLinhaTexto, paintNormal);
        nLinhaTexto += 14;

        canvasAtual.drawText("Peso l\u00edquido: " + formatarQuantidade(nPesoLiquido), nColunaCodigo, nLinhaTexto, paintNormal);
        nLinhaTexto += 14;

        for (int nIndice = 0; nIndice < listaObservacao.size(); nIndice++) {

            canvasAtual.drawText(listaObservacao.get(nIndice), nColunaCodigo, nLinhaTexto, paintNormal);
            nLinhaTexto += 12;

        }

        desenharTotais(cursor, nLinhaInicio);

        /*
         * Depois de desenhar os totais, movemos o cursor vertical para baixo deste bloco.
         * Isso evita que a observacao completa do pedido sobreponha o Subtotal/Desconto/Total.
         */
        nLinhaAtual = nLinhaInicio + nAlturaBloco + 12;

        // The full observation and the signature follow below the block and may break onto new
        // pages, which then carry only the footer.
        desenharObservacaoCompleta(cursor);
        desenharAssinaturaCliente(cursor);

    }

    // Método responsável por desenharTotais
    private void desenharTotais(Cursor cursor, int nLinhaInicio) {

        // All three values come from the order cursor. Missing or NULL columns print as zero.
        double nSubtotal = lerDouble(cursor, "SUBTOTAL");
        double nDescontoTotal = lerDouble(cursor, "DESCONTOVALOR");
        double nTotal = lerDouble(cursor, "TOTAL");

        int nColunaValorTotal = nColunaTotalDireita;
        // Labels start at 560 − 195 = 365 and values are right-aligned to 560. Baselines are the
        // start, +15 and +34; the larger last gap makes room for the 14-point TOTAL line.
        int nColunaLabelTotal = nColunaValorTotal - 195;

        int nLinhaSubtotal = nLinhaInicio;
        int nLinhaDesconto = nLinhaSubtotal + 15;
        int nLinhaTotal = nLinhaDesconto + 19;

        canvasAtual.drawText("Subtotal:", nColunaLabelTotal, nLinhaSubtotal, paintNegrito);
        desenharTextoDireita(formatarValor(nSubtotal), nColunaValorTotal, nLinhaSubtotal, paintNormal);

        canvasAtual.drawText("Desconto:", nColunaLabelTotal, nLinhaDesconto, paintNegrito);
        desenharTextoDireita(formatarValor(nDescontoTotal), nColunaValorTotal, nLinhaDesconto, paintNormal);

        canvasAtual.drawText("TOTAL:", nColunaLabelTotal, nLinhaTotal, paintTitulo);
        desenharTextoDireita(formatarValor(nTotal), nColunaValorTotal, nLinhaTotal, paintTitulo);

    }

    /**
     * Desenha a observacao completa do pedido em uma area propria, sem comprimir o bloco final.
     */
    private void desenharObservacaoCompleta(Cursor cursor) {

        // Returns without drawing when the order observation is blank, so no space is used for it.
        String stObservacao = lerString(cursor, "OBSERVACAO");

        if (stObservacao.trim().length() == 0) {

            return;

        }

        // Wrapped to the full content width, 595 − 35 − 35 = 525 points.
        ArrayList<String> listaObservacao = quebrarTextoEmLinhas(
                stObservacao,
                paintNormal,
                nLarguraPagina - nColunaCodigo - nMargemDireita
        );

        for (int nIndice = 0; nIndice < listaObservacao.size(); nIndice++) {

            // Each wrapped line checks for 15 points before drawing, so a long observation
            // continues onto the following pages line by line.
            trocarPaginaGeralSeNecessario(15);

            canvasAtual.drawText(listaObservacao.get(nIndice), nColunaCodigo, nLinhaAtual, paintNormal);
            nLinhaAtual += 12;

        }

    }

    // Método responsável por desenharAssinaturaCliente
    private void desenharAssinaturaCliente(Cursor cursor) {

        // Reserves 75 points: 38 down to the signature rule, 14 more to the name, plus a margin.
        trocarPaginaGeralSeNecessario(75);

        nLinhaAtual += 38;

        // The rule spans x 145–450 (305 points), centred on the page middle 297.5. The client name
        // is limited to the same 305 points and centred below it.
        float nInicioAssinatura = 145;
        float nFimAssinatura = 450;

        canvasAtual.drawLine(nInicioAssinatura, nLinhaAtual, nFimAssinatura, nLinhaAtual, paintLinha);

        nLinhaAtual += 14;

        String stNomeCliente = lerString(cursor, "CLIENTE_NOME");
        String stNomeClienteLimitado = limitarTextoPorLargura(stNomeCliente, 305, paintNormal);

        desenharTextoCentralizado(stNomeClienteLimitado, nLarguraPagina / 2f, nLinhaAtual, paintNormal);

    }

    // Método responsável por desenhar uma linha horizontal útil na página
    private void desenharLinhaHorizontal() {

        // Spans margin to margin (35–560) at the current baseline; callers move nLinhaAtual before
        // and after as needed.
        canvasAtual.drawLine(nMargemEsquerda, nLinhaAtual, nLarguraPagina - nMargemDireita, nLinhaAtual, paintLinha);

    }

    // Método responsável por desenhar o rodapé padrão com data, fabricante e paginação
    private void desenharRodape() {

        // The footer baseline is 842 − 55 + 35 = 822 and its rule sits 18 above at 804. Both are
        // below the content limit 787, so body text never overlaps them.
        int nLinhaRodape = nAlturaPagina - nMargemRodape + 35;

        canvasAtual.drawLine(nMargemEsquerda, nLinhaRodape - 18, nLarguraPagina - nMargemDireita, nLinhaRodape - 18, paintLinha);

        // The print date is the device's current date at the moment each page is finished.
        String stDataImpressao = "Impresso em: " +
                new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());

        canvasAtual.drawText(stDataImpressao, nMargemEsquerda, nLinhaRodape, paintNormal);

        // The centre holds fixed vendor text. The right side shows only the current page number,
        // with no total page count.
        desenharTextoCentralizado("Acme Sistemas", nLarguraPagina / 2f, nLinhaRodape, paintNormal);

        desenharTextoDireita("P\u00e1gina " + nNumeroPagina, nLarguraPagina - nMargemDireita, nLinhaRodape, paintNormal);

    }

    // Método responsável por desenhar texto alinhado à direita partindo da posição final desejada
    private void desenharTextoDireita(String stTexto, float nPosicaoDireita, float nLinha, Paint paint) {

        // x = right edge − measured width, e.g. text 40 points wide ending at 560 starts at 520.
        float nPosicaoInicial = nPosicaoDireita - paint.measureText(stTexto);

        canvasAtual.drawText(stTexto, nPosicaoInicial, nLinha, paint);

    }

    // Método responsável por desenhar texto alinhado ao centro horizontal informado
    private void desenharTextoCentralizado(String stTexto, float nCentroX, float nLinha, Paint paint) {

        // Starts half the measured width to the left of the centre.
        float nPosicaoInicial = nCentroX - (paint.measureText(stTexto) / 2);

        canvasAtual.drawText(stTexto, nPosicaoInicial, nLinha, paint);

    }

    // Método responsável por desenhar texto centralizado limitado por largura informada
    private void desenharTextoCentralizadoLimitado(String stTexto, float nCentroX, float nLinha, float nLarguraMaxima, Paint paint) {

        // Truncation happens before centring, so centring uses the width of the shortened text.
        String stTextoFinal = limitarTextoPorLargura(stTexto, nLarguraMaxima, paint);

        desenharTextoCentralizado(stTextoFinal, nCentroX, nLinha, paint);

    }

    // Método responsável por normalizar textos de configuração antes da impressão
    private String obterTextoConfiguracao(String stTexto) {

        // Turns null into empty text and trims it, so callers can test length() without null
        // checks.
        if (stTexto == null) {

            return "";

        }

        return stTexto.trim();

    }

    // Método responsável por retornar a razão social preenchida no objeto Configuracao
    private String obterEmpresaRazao() {

        // A null Configuracao, or any exception from the getter, yields empty text. The header
        // line is then blank and the PDF still completes.
        try {

            if (configuracao == null) {

                return "";

            }

            return obterTextoConfiguracao(configuracao.getEmpresaRazao());

        } catch (Exception e) {

            return "";

        }

    }

    // Método responsável por retornar o nome fantasia da empresa configurado no sistema
    private String obterEmpresaFantasia() {

        try {

            if (configuracao == null) {

                return "";

            }

            return obterTextoConfiguracao(configuracao.getEmpresaFantasia());

        } catch (Exception e) {

            return "";

        }

    }

    // Método responsável por montar o endereço da empresa usando rua, número e bairro
    private String montarEnderecoEmpresa() {

        try {

            if (configuracao == null) {

                return "";

            }

            // Joins the non-empty parts as "rua, número - bairro" and skips separators for missing
            // pieces. Only rua and bairro give "rua - bairro"; only número gives just the number.
            String stRua = obterTextoConfiguracao(configuracao.getEmpresaRua());
            String stNumero = obterTextoConfiguracao(configuracao.getEmpresaNumero());
            String stBairro = obterTextoConfiguracao(configuracao.getEmpresaBairro());

            String stEndereco = "";

            if (stRua.length() > 0) {

                stEndereco = stRua;

            }

            if (stNumero.length() > 0) {

                if (stEndereco.length() > 0) {

                    stEndereco = stEndereco + ", ";

                }

                stEndereco = stEndereco + stNumero;

            }

            if (stBairro.length() > 0) {

                if (stEndereco.length() > 0) {

                    stEndereco = stEndereco + " - ";

                }

                stEndereco = stEndereco + stBairro;

            }

            return stEndereco;

        } catch (Exception e) {

            return "";

        }

    }

    // Método responsável por montar cidade, UF e CEP da empresa no formato esperado do PDF
    private String montarCidadeCepEmpresa() {

        try {

            if (configuracao == null) {

                return "";

            }

            String stCidade = obterTextoConfiguracao(configuracao.getEmpresaCidade());
            String stUF = obterTextoConfiguracao(configuracao.getEmpresaUF());
            String stCEP = obterTextoConfiguracao(configuracao.getEmpresaCEP());

            String stLinha = "";

            // UF is attached to the city with a bare hyphen and CEP with " - ". City A, UF B and
            // CEP C give "A-B - CEP: C"; without UF it is "A - CEP: C"; with only a CEP it is
            // "CEP: C".
            if (stUF.length() > 0) {

                if (stCidade.length() > 0) {

                    stCidade = stCidade + "-";

                }

                stLinha = stCidade + stUF;

            } else {

                stLinha = stCidade;

            }

            if (stCEP.length() > 0) {

                if (stLinha.length() > 0) {

                    stLinha = stLinha + " - ";

                }

                stLinha = stLinha + "CEP: " + stCEP;

            }

            return stLinha;

        } catch (Exception e) {

            return "";

        }

    }

    // Método responsável por montar a linha fiscal da empresa com CNPJ, Inscrição Estadual e Telefone
    private String montarDocumentoEmpresa() {

        try {

            if (configuracao == null) {

                return "";

            }

            String stCNPJ = obterTextoConfiguracao(configuracao.getEmpresaCNPJ());
            String stIE = obterTextoConfiguracao(configuracao.getEmpresaIE());
            String stFone = obterTextoConfiguracao(configuracao.getEmpresaFone());

            String stLinha = "";

            // Each present item gets its label and is separated from the previous one by three
            // spaces, e.g. only CNPJ and phone give "CNPJ: x   Fone: y".
            if (stCNPJ.length() > 0) {

                stLinha = "CNPJ: " + stCNPJ;

            }

            if (stIE.length() > 0) {

                if (stLinha.length() > 0) {

                    stLinha = stLinha + "   ";

                }

                stLinha = stLinha + "IE: " + stIE;

            }

            if (stFone.length() > 0) {

                if (stLinha.length() > 0) {

                    stLinha = stLinha + "   ";

                }

                stLinha = stLinha + "Fone: " + stFone;

            }

            return stLinha;

        } catch (Exception e) {

            return "";

        }

    }

    // Método responsável por ler o peso líquido do produto vindo da consulta do banco
    private double lerPesoLiquidoProduto(Cursor cursor) {

        // Tries PROD_PESOLIQUIDO1 first and falls back to PESOLIQUIDO1, so either query shape
        // works. An absent column or NULL value counts as weight 0.
        int nIndice = cursor.getColumnIndex("PROD_PESOLIQUIDO1");

        if (nIndice < 0) {

            nIndice = cursor.getColumnIndex("PESOLIQUIDO1");

        }

        if (nIndice < 0 || cursor.isNull(nIndice)) {

            return 0D;

        }

        return cursor.getDouble(nIndice);

    }

    // Método responsável por ler uma coluna String com segurança
    private String lerString(Cursor cursor, String coluna) {

        try {

            // An absent column (index −1), a SQL NULL or any exception from the cursor returns
            // empty text, so callers never receive null.
            int nIndice = cursor.getColumnIndex(coluna);

            if (nIndice < 0 || cursor.isNull(nIndice)) {

                return "";

            }

            return cursor.getString(nIndice);

        } catch (Exception e) {

            return "";

        }

    }

    // Método responsável por ler uma coluna numérica com segurança
    private double lerDouble(Cursor cursor, String coluna) {

        try {

            // Absent, NULL or unreadable values become 0, which then print as zero in the rows and
            // totals.
            int nIndice = cursor.getColumnIndex(coluna);

            if (nIndice < 0 || cursor.isNull(nIndice)) {

                return 0D;

            }

            return cursor.getDouble(nIndice);

        } catch (Exception e) {

            return 0D;

        }

    }

    // Método responsável por padronizar a exibição de valores monetários
    private String formatarValor(double nValor) {

        // Two fixed decimals with grouping, e.g. 1234.5 prints as 1,234.50 or 1.234,50 depending
        // on the default locale's symbols.
        return formatoValor.format(nValor);

    }

    // Método responsável por padronizar a exibição de quantidades
    private String formatarQuantidade(double nQuantidade) {

        return formatoQuantidade.format(nQuantidade);

    }

    // Método responsável por limitar textos curtos como observação de item
    private String limitarTexto(String texto, int nLimite) {

        // Keeps at most nLimite characters including the three-character ellipsis, e.g. 100
        // characters with limit 95 become the first 92 plus "...".
        if (texto == null) {

            return "";

        }

        if (texto.length() <= nLimite) {

            return texto;

        }

        return texto.substring(0, nLimite - 3) + "...";

    }

    // Método responsável por limitar textos a partir da largura em pixels da coluna
    private String limitarTextoPorLargura(String texto, float nLarguraMaxima, Paint paint) {

        if (texto == null) {

            return "";

        }

        // Returns the text unchanged when it fits. Otherwise characters are dropped from the end
        // one at a time until text plus "..." fits, one measurement per removed character. If
        // nothing fits, only "..." is returned.
        if (paint.measureText(texto) <= nLarguraMaxima) {

            return texto;

        }

        String stTexto = texto;

        while (stTexto.length() > 0 && paint.measureText(stTexto + "...") > nLarguraMaxima) {

            stTexto = stTexto.substring(0, stTexto.length() - 1);

        }

        return stTexto + "...";

    }

    // Método responsável por dividir textos grandes em várias linhas respeitando uma largura máxima em pixels
    private ArrayList<String> quebrarTextoEmLinhas(String texto, Paint paint, float nLarguraMaxima) {

        ArrayList<String> listaLinhas = new ArrayList<>();

        // Null or empty input yields an empty list, which callers draw as no lines.
        if (texto == null || texto.length() == 0) {

            return listaLinhas;

        }

        /*
         * Preserva as quebras de linha originais do texto.
         */
        String stTextoNormalizado = texto.replace("\r\n", "\n").replace('\r', '\n');
        // Line endings are unified to line feeds. The -1 limit keeps trailing empty segments, so
        // each blank source line becomes an empty entry.
        String[] arrLinhasOriginais = stTextoNormalizado.split("\n", -1);

        for (int nLinhaOriginal = 0; nLinhaOriginal < arrLinhasOriginais.length; nLinhaOriginal++) {

            // Each source line is trimmed, so a whitespace-only line also becomes an empty entry.
            String stLinhaOriginal = arrLinhasOriginais[nLinhaOriginal].trim();

            if (stLinhaOriginal.length() == 0) {

                listaLinhas.add("");
                continue;

            }

            // Greedy wrap: words are added while the measured line fits. On overflow the current
            // line is emitted and the word starts the next one, or is split by characters when the
            // word alone is too wide.
            String[] arrPalavras = stLinhaOriginal.split("\\s+");
            String stLinhaAtual = "";

            for (int nPalavra = 0; nPalavra < arrPalavras.length; nPalavra++) {

                String stPalavra = arrPalavras[nPalavra];
                String stTesteLinha;

                if (stLinhaAtual.length() == 0) {

                    stTesteLinha = stPalavra;

                } else {

                    stTesteLinha = stLinhaAtual + " " + stPalavra;

                }

                if (paint.measureText(stTesteLinha) <= nLarguraMaxima) {

                    stLinhaAtual = stTesteLinha;

                } else {

                    if (stLinhaAtual.length() > 0) {

                        listaLinhas.add(stLinhaAtual);

                    }

                    if (paint.measureText(stPalavra) <= nLarguraMaxima) {

                        stLinhaAtual = stPalavra;

                    } else {

                        // The last fragment of a split word is returned as the open line, so the
                        // following words can continue on it.
                        stLinhaAtual = adicionarPalavraLongaQuebrada(listaLinhas, stPalavra, paint, nLarguraMaxima);

                    }

                }

            }

            // Flushes the last open line of each source line.
            if (stLinhaAtual.length() > 0) {

                listaLinhas.add(stLinhaAtual);

            }

        }

        return listaLinhas;

    }

    // Método responsável por quebrar palavras muito longas quando não cabem em uma única linha
    private String adicionarPalavraLongaQuebrada(ArrayList<String> listaLinhas, String stPalavra, Paint paint, float nLarguraMaxima) {

        // Fills each piece character by character up to the width and puts full pieces into
        // listaLinhas. A single character wider than the limit still forms its own piece, so the
        // loop always moves forward.
        String stLinhaAtual = "";

        for (int nCaractere = 0; nCaractere < stPalavra.length(); nCaractere++) {

            String stTeste = stLinhaAtual + stPalavra.charAt(nCaractere);

            if (paint.measureText(stTeste) <= nLarguraMaxima) {

                stLinhaAtual = stTeste;

            } else {

                if (stLinhaAtual.length() > 0) {

                    listaLinhas.add(stLinhaAtual);

                }

                stLinhaAtual = String.valueOf(stPalavra.charAt(nCaractere));

            }

        }

        return stLinhaAtual;

    }

    // Método responsável por formatar datas para dd/MM/yyyy antes da impressão
    private String formatarData(String data) {

        if (data == null || data.trim().length() == 0) {

            return "";

        }

        // Formats are tried in order with lenient parsing off. parse reads only a prefix of the
        // text, so a date-time string already matches the first pattern and its time is dropped.
        String[] arrFormatos = {
                "yyyy-MM-dd",
                "yyyy-MM-dd HH:mm:ss",
                "dd/MM/yyyy"
        };

        for (String stFormato : arrFormatos) {

            try {

                SimpleDateFormat formatoEntrada = new SimpleDateFormat(stFormato, Locale.getDefault());
                formatoEntrada.setLenient(false);

                SimpleDateFormat formatoSaida = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

                Date dData = formatoEntrada.parse(data);

                if (dData != null) {

                    return formatoSaida.format(dData);

                }

            } catch (Exception e) {
                // Tenta o próximo formato
            }

        }

        // When no pattern matches, the original text is printed unchanged.
        return data;

    }

    // Método responsável por retornar o limite vertical seguro para conteúdo, acima do rodapé
    private int obterLimiteConteudo() {

        // Content limit is 842 − 55 = 787. Both page-break helpers compare nLinhaAtual plus the
        // needed height against it.
        return nAlturaPagina - nMargemRodape;

    }

}
