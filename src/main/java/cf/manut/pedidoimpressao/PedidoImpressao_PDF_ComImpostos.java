/*
 * Draws a priced quote with per-item discount, ST and IPI onto an Android PdfDocument, using
 * A4-sized pages measured in points. formatarPdf is the entry point, and it runs the sections in a
 * fixed order: company header and logo, order dates, customer block, product table, and a final
 * block with totals, full observation and signature. Every section draws on the shared canvasAtual
 * and advances the shared vertical cursor nLinhaAtual. When a section would pass the content
 * limit, the trocarPagina methods close the current page with its footer and open a new one. Item
 * count and net weight build up while rows are drawn and are printed in the final block. The
 * configuracao field must be set before formatarPdf runs, because the salesperson line reads it
 * with no null check.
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
 * Instance fields hold the state of the document being drawn, so one instance draws one document
 * at a time. formatarPdf resets the counters on each call, so an instance can be reused in
 * sequence.
 */
public class PedidoImpressao_PDF_ComImpostos {

    /**
     * Page size in PostScript points (1/72 inch); 595 x 842 is the A4 size.
     */
    private static final int nLarguraPagina = 595;
    private static final int nAlturaPagina = 842;

    /**
     * Only the top and bottom margins drive pagination. obterLimiteConteudo gives 842 - 55 = 787
     * as the lowest content baseline, and nMargemEsquerda is also used as a y coordinate in
     * desenharDadosEmpresa.
     */
    private static final int nMargemEsquerda = 35;
    private static final int nMargemDireita = 35;
    private static final int nMargemTopo = 30;
    private static final int nMargemRodape = 55;

    /**
     * Constants ending in Direita are right edges passed to desenharTextoDireita; the rest are
     * left edges for drawText. The 560 right edge is also the end of every horizontal rule.
     */
    private static final int nColunaCodigo = 35;
    private static final int nColunaProduto = 68;
    private static final int nColunaUnidade = 300;
    private static final int nColunaQuantidadeDireita = 340;
    private static final int nColunaValorDireita = 390;
    private static final int nColunaDescontoDireita = 442;
    private static final int nColunaSTDireita = 482;
    private static final int nColunaIPIDireita = 522;
    private static final int nColunaTotalComImpostosDireita = 560;

    private final Context context;

    /**
     * DecimalFormat built from a pattern uses the default locale's separators. Money always shows
     * two decimals with grouping. Quantity shows up to three decimals with no trailing zeros, so
     * 2.0 prints as 2 and 1.25 as 1.25.
     */
    private final DecimalFormat formatoValor = new DecimalFormat("#,##0.00");
    private final DecimalFormat formatoQuantidade = new DecimalFormat("#,##0.###");

    /**
     * The caller owns pdfDocumento. paginaAtual and canvasAtual are valid only between novaPagina
     * and finalizarPaginaAtual, which sets paginaAtual back to null.
     */
    private PdfDocument pdfDocumento;
    private PdfDocument.Page paginaAtual;
    private Canvas canvasAtual;

    /**
     * Baseline y, in points from the top, where the next section or row is drawn; it only grows
     * within a page.
     */
    private int nLinhaAtual;
    /**
     * This is 1-based after the first novaPagina. It serves both as the PageInfo page number and
     * as the number printed in the footer.
     */
    private int nNumeroPagina;
    /**
     * nNumeroItens counts drawn item rows. nPesoLiquido sums unit weight times quantity; both are
     * printed only in desenharInformacoesFinais.
     */
    private int nNumeroItens;
    private double nPesoLiquido;

    /**
     * These Paint objects are created once in the constructor and shared by every page and every
     * call.
     */
    private Paint paintNormal;
    private Paint paintNegrito;
    private Paint paintTitulo;
    private Paint paintCliente;
    private Paint paintLinha;
    private Paint paintVendedor;
    private Paint paintEmpresaNormal;
    private Paint paintEmpresaNegrito;
    private Configuracao configuracao;

    public Configuracao getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(Configuracao configuracao) {
        this.configuracao = configuracao;
    }

    /**
     * Paints are prepared here so each formatarPdf call reuses them instead of rebuilding them per
     * page.
     */
    public PedidoImpressao_PDF_ComImpostos(Context context) {
        this.context = context;
        prepararPaints();
    }

    /**
     * cursorPedido is read at its current row and never moved, so the caller must position it on
     * the order row first. cursorItens is walked from its first row. The method returns the same
     * document it received, with all pages finished, for the caller to write out.
     */
    public PdfDocument formatarPdf(PdfDocument documento,
                                   Cursor cursorPedido,
                                   Cursor cursorItens) {
        // Counters are reset here so a reused instance numbers pages from 1 again and starts item
        // totals at zero.
        pdfDocumento = documento;
        nNumeroPagina = 0;
        nNumeroItens = 0;
        nPesoLiquido = 0;

        // A page must be open before any drawing, since canvasAtual comes from the page that
        // novaPagina starts.
        novaPagina();

        desenharCabecalho(cursorPedido);
        desenharDadosPedido(cursorPedido);
        desenharDadosCliente(cursorPedido);
        // On the first page the table header is drawn here. Later pages get it from
        // trocarPaginaProdutoSeNecessario when a row forces a break.
        desenharCabecalhoProdutos();

        // A null or empty item cursor draws no rows; the final block is still drawn, with zero
        // items and zero weight.
        if (cursorItens != null && cursorItens.moveToFirst()) {

            do {
                desenharProduto(cursorItens);

            } while (cursorItens.moveToNext());
        }

        // The final block may open further pages of its own, for long observations or the
        // signature.
        desenharInformacoesFinais(cursorPedido);

        // Closes whichever page is last and draws its footer; without this the last page would
        // never be finished.
        finalizarPaginaAtual();

        return pdfDocumento;
    }

    /**
     * Sizes are in points: 9 for body and table, 14 for the title and grand total, 11 for customer
     * and salesperson, 8 for the company header. paintLinha only sets a thin stroke for rules.
     */
    private void prepararPaints() {
        paintNormal = new Paint();
        paintNormal.setTextSize(9f);
        paintNormal.setAntiAlias(true);

        paintNegrito = new Paint();
        paintNegrito.setTextSize(9f);
        paintNegrito.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintNegrito.setAntiAlias(true);

        paintTitulo = new Paint();
        paintTitulo.setTextSize(14f);
        paintTitulo.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintTitulo.setAntiAlias(true);

        paintCliente = new Paint();
        paintCliente.setTextSize(11f);
        paintCliente.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintCliente.setAntiAlias(true);

        paintLinha = new Paint();
        paintLinha.setStrokeWidth(0.35f);
        paintLinha.setAntiAlias(true);

        paintVendedor = new Paint();
        paintVendedor.setTextSize(11f);
        paintVendedor.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintVendedor.setAntiAlias(true);

        paintEmpresaNormal = new Paint();
        paintEmpresaNormal.setTextSize(8f);
        paintEmpresaNormal.setAntiAlias(true);

        paintEmpresaNegrito = new Paint();
        paintEmpresaNegrito.setTextSize(8f);
        paintEmpresaNegrito.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintEmpresaNegrito.setAntiAlias(true);
    }

    /**
     * Does not finish the previous page; callers call finalizarPaginaAtual first. The counter is
     * incremented before the PageInfo is built, so the first page gets number 1.
     */
    private void novaPagina() {
        nNumeroPagina++;

        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(
                nLarguraPagina,
                nAlturaPagina,
                nNumeroPagina
        ).create();

        paginaAtual = pdfDocumento.startPage(info);
        canvasAtual = paginaAtual.getCanvas();

        // Every new page starts content at the 30-point top margin.
        nLinhaAtual = nMargemTopo;
    }

    /**
     * The null check means a second call without a new page does nothing. The footer is drawn
     * before finishPage because the page's canvas is only for use while the page is open.
     */
    private void finalizarPaginaAtual() {
        if (paginaAtual != null) {
            desenharRodape();

            pdfDocumento.finishPage(paginaAtual);
            paginaAtual = null;
        }
    }

    /**
     * For product rows: with the limit at 787, a row needing 45 at nLinhaAtual 750 gives 795 >
     * 787, so the page breaks. The column header is then redrawn, moving the cursor from 30 to 68
     * before the row is drawn.
     */
    private void trocarPaginaProdutoSeNecessario(int nAlturaNecessaria) {
        if (nLinhaAtual + nAlturaNecessaria > obterLimiteConteudo()) {
            finalizarPaginaAtual();
            novaPagina();
            desenharCabecalhoProdutos();
        }
    }

    /**
     * Same break test as for products but without the column header; used by the final block, the
     * long observation lines and the signature.
     */
    private void trocarPaginaGeralSeNecessario(int nAlturaNecessaria) {
        if (nLinhaAtual + nAlturaNecessaria > obterLimiteConteudo()) {
            finalizarPaginaAtual();
            novaPagina();
        }
    }

    /**
     * The title baseline is fixed at 104 whatever nLinhaAtual held. This sits below the logo box
     * and the last company line, which both end at y 75. The cursor then moves to 116 for the
     * dates.
     */
    private void desenharCabecalho(Cursor cursorPedido) {
        desenharLogo();
        desenharDadosEmpresa();

        nLinhaAtual = 104;

        desenharTextoCentralizado(
                "OR\u00c7AMENTO " + lerString(cursorPedido, "PEDIDO_ID"),
                nLarguraPagina / 2f,
                nLinhaAtual,
                paintTitulo
        );

        nLinhaAtual += 12;
    }

    /**
     * Draws up to five company lines at baselines 35, 45, 55, 65 and 75, each cut to 385 points. A
     * part that comes back empty, such as when configuracao is null, draws nothing but keeps its
     * slot.
     */
    private void desenharDadosEmpresa() {
        String razao = obterEmpresaRazao();
        String fantasia = obterEmpresaFantasia();
        String endereco = montarEnderecoEmpresa();
        String cidadeCep = montarCidadeCepEmpresa();
        String documento = montarDocumentoEmpresa();

        // Centro da faixa entre o logo e a margem direita
        float nXCentro = (175 + nColunaTotalComImpostosDireita) / 2f;

        // Worked example: the centre is (175 + 560) / 2 = 367.5, so a line at the full 385-point
        // width spans x 175 to 560, to the right of the logo box that ends at 165.
        desenharTextoCentralizadoLimitado(
                razao,
                nXCentro,
                nMargemEsquerda,
                385,
                paintEmpresaNegrito
        );

        desenharTextoCentralizadoLimitado(
                fantasia,
                nXCentro,
                nMargemEsquerda + 10,
                385,
                paintEmpresaNormal
        );

        desenharTextoCentralizadoLimitado(
                endereco,
                nXCentro,
                nMargemEsquerda + 20,
                385,
                paintEmpresaNormal
        );

        desenharTextoCentralizadoLimitado(
                cidadeCep,
                nXCentro,
                nMargemEsquerda + 30,
                385,
                paintEmpresaNormal
        );

        desenharTextoCentralizadoLimitado(
                documento,
                nXCentro,
                nMargemEsquerda + 40,
                385,
                paintEmpresaNormal
        );
    }

    /**
     * Scales the image to fit the box x 35 to 165 and y 25 to 75, keeping its aspect ratio and
     * centring it. A 400 x 100 image scales by min(130/400, 50/100) = 0.325 to 130 x 32.5, placed
     * from y 33.75 to 66.25. Any exception, including a null configuracao or path, just skips the
     * logo.
     */
    private void desenharLogo() {
        try {
            // A blank path means no logo is configured, and the method returns before touching the
            // file system.
            if (configuracao.getEmpresaLogoPath().trim().length() <= 0) {
                return;
            }

            File arquivoLogo = new File(configuracao.getEmpresaLogoPath());

            if (!arquivoLogo.exists()) {
                return;
            }

            // decodeFile returns null when the file can't be decoded as an image; the check below
            // then skips drawing.
            Bitmap bitmapLogo = BitmapFactory.decodeFile(arquivoLogo.getAbsolutePath());

            if (bitmapLogo == null) {
                return;
            }

            RectF rectOrigem = new RectF(
                    0,
                    0,
                    bitmapLogo.getWidth(),
                    bitmapLogo.getHeight()
            );

            RectF rectDestino = new RectF(
                    nMargemEsquerda,
                    25,
                    nMargemEsquerda + 130,
                    25 + 50
            );

            Matrix matrix = new Matrix();

            matrix.setRectToRect(
                    rectOrigem,
                    rectDestino,
                    Matrix.ScaleToFit.CENTER
            );

            canvasAtual.drawBitmap(
                    bitmapLogo,
                    matrix,
                    null
            );

        } catch (Exception erro) {
            // Logo n\u00e3o deve impedir a gera\u00e7\u00e3o do PDF.
        }
    }

    /**
     * Moves from 116 to 128 and prints the forecast date on the left and the quote date
     * right-aligned at 560. Both dates pass through formatarData. The rule is then drawn at 134
     * without moving the cursor past it.
     */
    private void desenharDadosPedido(Cursor cursorPedido) {
        nLinhaAtual += 12;

        String previsao = "Previs\u00e3o: " + formatarData(lerString(cursorPedido, "DATAPREVISAO"));
        String dataOrcamento = "Data do or\u00e7amento: " + formatarData(lerString(cursorPedido, "DATA"));

        canvasAtual.drawText(
                previsao,
                nMargemEsquerda,
                nLinhaAtual,
                paintNormal
        );

        desenharTextoDireita(
                dataOrcamento,
                nColunaTotalComImpostosDireita,
                nLinhaAtual,
                paintNormal
        );

        nLinhaAtual += 6;

        desenharLinhaHorizontal();
    }

    /**
     * Starting 22 below the date rule, the rows fall at baselines 156, 172, 186, 200, 214, 228,
     * 242 and 257 on a first page. The second column sits at x 310, or 220 for the mobile number.
     * The cursor is left on the salesperson baseline, and desenharCabecalhoProdutos adds the gap
     * after it.
     */
    private void desenharDadosCliente(Cursor cursorPedido) {
        nLinhaAtual += 22;

        canvasAtual.drawText(
                "Cliente: " + lerString(cursorPedido, "CLIENTE_NOME"),
                nMargemEsquerda,
                nLinhaAtual,
                paintCliente
        );

        nLinhaAtual += 16;

        canvasAtual.drawText(
                "Fantasia: " + lerString(cursorPedido, "CLIENTE_NOMEFANTASIA"),
                nMargemEsquerda,
                nLinhaAtual,
                paintNormal
        );

        nLinhaAtual += 14;

        canvasAtual.drawText(
                "CNPJ/CPF: " + lerString(cursorPedido, "CLIENTE_CNPJ"),
                nMargemEsquerda,
                nLinhaAtual,
                paintNormal
        );

        canvasAtual.drawText(
                "IE: " + lerString(cursorPedido, "CLIENTE_IE"),
                310,
                nLinhaAtual,
                paintNormal
        );

        nLinhaAtual += 14;

        // Parts are joined with fixed separators, so an empty number or district still leaves its
        // ", " or " - " in the text. limitarTexto cuts by character count, not by drawn width.
        String enderecoCompleto =
                lerString(cursorPedido, "CLIENTE_RUA")
                        + ", "
                        + lerString(cursorPedido, "CLIENTE_NUMERORUA")
                        + " - "
                        + lerString(cursorPedido, "CLIENTE_BAIRRO");

        canvasAtual.drawText(
                "Endere\u00e7o: " + limitarTexto(enderecoCompleto, 95),
                nMargemEsquerda,
                nLinhaAtual,
                paintNormal
        );

        nLinhaAtual += 14;

        String cidadeEstado =
                lerString(cursorPedido, "CLIENTE_CIDADE")
                        + " - "
                        + lerString(cursorPedido, "CLIENTE_ESTADO");

        canvasAtual.drawText(
                "Cidade: " + cidadeEstado,
                nMargemEsquerda,
                nLinhaAtual,
                paintNormal
        );

        canvasAtual.drawText(
                "CEP: " + lerString(cursorPedido, "CLIENTE_CEP"),
                310,
                nLinhaAtual,
                paintNormal
        );

        nLinhaAtual += 14;

        canvasAtual.drawText(
                "Fone: " + lerString(cursorPedido, "CLIENTE_FONE"),
                nMargemEsquerda,
                nLinhaAtual,
                paintNormal
        );

        canvasAtual.drawText(
                "Celular: " + lerString(cursorPedido, "CLIENTE_CELULAR"),
                220,
                nLinhaAtual,
                paintNormal
        );

        nLinhaAtual += 14;

        canvasAtual.drawText(
                "E-mail: " + lerString(cursorPedido, "CLIENTE_EMAIL"),
                nMargemEsquerda,
                nLinhaAtual,
                paintNormal
        );

        nLinhaAtual += 15;

        // configuracao is dereferenced with no null check, so a null configuracao throws here and
        // ends generation.
        canvasAtual.drawText(
                "Vendedor: " + configuracao.getNomeVendedor(),
                nMargemEsquerda,
                nLinhaAtual,
                paintVendedor
        );
    }

    /**
     * Text columns are left-aligned and numeric columns right-aligned to the same x used by the
     * item rows. The method advances the cursor by 22 + 6 + 10 = 38 in total, so the first row on
     * a continuation page lands at 68.
     */
    private void desenharCabecalhoProdutos() {
        nLinhaAtual += 22;

        canvasAtual.drawText("C\u00f3digo", nColunaCodigo, nLinhaAtual, paintNegrito);
        canvasAtual.drawText("Produto", nColunaProduto, nLinhaAtual, paintNegrito);
        canvasAtual.drawText("Un.", nColunaUnidade, nLinhaAtual, paintNegrito);

        desenharTextoDireita("Qtde", nColunaQuantidadeDireita, nLinhaAtual, paintNegrito);
        desenharTextoDireita("Valor", nColunaValorDireita, nLinhaAtual, paintNegrito);
        desenharTextoDireita("Vlr. Desc.", nColunaDescontoDireita, nLinhaAtual, paintNegrito);
        desenharTextoDireita("ST", nColunaSTDireita, nLinhaAtual, paintNegrito);
        desenharTextoDireita("IPI", nColunaIPIDireita, nLinhaAtual, paintNegrito);
        desenharTextoDireita("Total", nColunaTotalComImpostosDireita, nLinhaAtual, paintNegrito);

        nLinhaAtual += 6;

        desenharLinhaHorizontal();

        nLinhaAtual += 10;
    }

    /**
     * Reserves 45 points before drawing. A row uses 17 points, or 29 with its observation line, so
     * the whole row stays on one page. The break happens before the row is counted, so the item
     * appears under a fresh header on the new page.
     */
    private void desenharProduto(Cursor cursorItens) {
        trocarPaginaProdutoSeNecessario(45);

        String codigo = lerString(cursorItens, "PROD_ID");
        String nomeProduto = lerString(cursorItens, "PROD_NOME");
        String descricaoSuplementar = lerString(cursorItens, "DESCSUPLEMENTAR");
        String unidade = lerString(cursorItens, "PROD_UNIDADE");

        double nQuantidade = lerDouble(cursorItens, "QUANTIDADE");
        double nValorUnitario = lerDouble(cursorItens, "VALOR");
        double nDesconto = lerDouble(cursorItens, "DESCONTOVALOR");
        double nST = lerDouble(cursorItens, "VALORST");
        double nIPI = lerDouble(cursorItens, "VALORIPI");
        double nTotal = lerDouble(cursorItens, "TOTALCOMIMPOSTOS");

        double nPesoLiquidoProduto = lerPesoLiquidoProduto(cursorItens);

        // The supplementary description replaces the product name whenever it has any non-blank
        // text.
        String descricao = descricaoSuplementar.trim().length() > 0
                ? descricaoSuplementar
                : nomeProduto;

        nNumeroItens++;

        // Unit weight times quantity: a unit weight of 0.5 with quantity 4 adds 2 to the total
        // printed in the final block.
        nPesoLiquido += nPesoLiquidoProduto * nQuantidade;

        // Width 300 - 68 - 6 = 226 points, so a truncated description stops 6 points short of the
        // unit column.
        int nLarguraProduto = nColunaUnidade - nColunaProduto - 6;

        canvasAtual.drawText(
                codigo,
                nColunaCodigo,
                nLinhaAtual,
                paintNormal
        );

        canvasAtual.drawText(
                limitarTextoPorLargura(
                        descricao,
                        nLarguraProduto,
                        paintNormal
                ),
                nColunaProduto,
                nLinhaAtual,
                paintNormal
        );

        canvasAtual.drawText(
                unidade,
                nColunaUnidade,
                nLinhaAtual,
                paintNormal
        );

        desenharTextoDireita(
                formatarQuantidade(nQuantidade),
                nColunaQuantidadeDireita,
                nLinhaAtual,
                paintNormal
        );

        desenharTextoDireita(
                formatarValor(nValorUnitario),
                nColunaValorDireita,
                nLinhaAtual,
                paintNormal
        );

        desenharTextoDireita(
                formatarValor(nDesconto),
                nColunaDescontoDireita,
                nLinhaAtual,
                paintNormal
        );

        desenharTextoDireita(
                formatarValor(nST),
                nColunaSTDireita,
                nLinhaAtual,
                paintNormal
        );

        desenharTextoDireita(
                formatarValor(nIPI),
                nColunaIPIDireita,
                nLinhaAtual,
                paintNormal
        );

        desenharTextoDireita(
                formatarValor(nTotal),
                nColunaTotalComImpostosDireita,
                nLinhaAtual,
                paintNormal
        );

        // A 13-point step moves from the item line to the optional observation line. The final 4
        // points separate rows.
        nLinhaAtual += 13;

        String observacao = lerString(cursorItens, "OBSERVACAO");

        if (observacao.length() > 0) {
            canvasAtual.drawText(
                    "Obs.: " + limitarTexto(observacao, 90),
                    nColunaProduto,
                    nLinhaAtual,
                    paintNormal
            );

            nLinhaAtual += 12;
        }

        nLinhaAtual += 4;
    }

    /**
     * The left column holds payment, item count, weight and the observation, wrapped to 265
     * points. Its height is 42 for the three fixed lines plus 12 per observation line, with a
     * floor of 84 so the right-hand totals column also fits. For example, one line gives max(54,
     * 84) = 84 and four lines give 90.
     */
    private void desenharInformacoesFinais(Cursor cursorPedido) {
        String formaPagamento = lerString(cursorPedido, "FORMAPAG_NOME");
        String observacaoSimples = lerString(cursorPedido, "OBSERVACAOSIMPLES");

        String textoObservacaoSimples =
                observacaoSimples.length() > 0
                        ? "Observa\u00e7\u00e3o: " + observacaoSimples
                        : "Observa\u00e7\u00e3o:";

        ArrayList<String> linhasObservacaoSimples =
                quebrarTextoEmLinhas(
                        textoObservacaoSimples,
                        paintNormal,
                        265
                );

        int nAlturaFinal = Math.max(
                (linhasObservacaoSimples.size() * 12) + 42,
                84
        );

        // The 10-point gap is added before the break test, so it counts against the remaining
        // space on the page.
        nLinhaAtual += 10;

        // Adds 28 points beyond the block height to allow for the step after the rule and the
        // spacing after the block.
        trocarPaginaGeralSeNecessario(nAlturaFinal + 28);

        desenharLinhaHorizontal();

        nLinhaAtual += 18;

        // A separate cursor lets the left column move down while nLinhaAtual stays on the block's
        // first baseline, where the totals column starts.
        int nInicioBloco = nLinhaAtual;

        canvasAtual.drawText(
                "Forma de pagamento: " + formaPagamento,
                nMargemEsquerda,
                nInicioBloco,
                paintNormal
        );

        nInicioBloco += 14;

        canvasAtual.drawText(
                "N\u00famero de itens: " + nNumeroItens,
                nMargemEsquerda,
                nInicioBloco,
                paintNormal
        );

        nInicioBloco += 14;

        canvasAtual.drawText(
                "Peso l\u00edquido: " + formatarQuantidade(nPesoLiquido),
                nMargemEsquerda,
                nInicioBloco,
                paintNormal
        );

        nInicioBloco += 14;

        for (int nIndice = 0; nIndice < linhasObservacaoSimples.size(); nIndice++) {
            canvasAtual.drawText(
                    linhasObservacaoSimples.get(nIndice),
                    nMargemEsquerda,
                    nInicioBloco,
                    paintNormal
            );

            nInicioBloco += 12;
        }

        // Totals are drawn from the same starting baseline as the payment line, in the right-hand
        // column.
        desenharTotais(cursorPedido, nLinhaAtual);

        // Moves past whichever column is taller, as captured by nAlturaFinal, plus a 12-point gap.
        nLinhaAtual += nAlturaFinal + 12;

        desenharObservacaoCompleta(cursorPedido);

        desenharAssinaturaCliente(cursorPedido);
    }

    /**
     * Values come from the order row, not from summing the item rows. Labels sit at x 365 and
     * values are right-aligned at 560. Rows are 15 points apart, and TOTAL is 19 below the IPI row
     * in the larger paint, ending 64 points below the start. nLinhaAtual is not changed here.
     */
    private void desenharTotais(Cursor cursorPedido, int nYInicio) {
        double nSubtotal = lerDouble(cursorPedido, "SUBTOTAL");
        double nDesconto = lerDouble(cursorPedido, "DESCONTOVALOR");
        double nST = lerDouble(cursorPedido, "VALORST");
        double nIPI = lerDouble(cursorPedido, "VALORIPI");
        double nTotalComImpostos = lerDouble(cursorPedido, "TOTALCOMIMPOSTOS");

        canvasAtual.drawText(
                "Subtotal:",
                365,
                nYInicio,
                paintNegrito
        );

        desenharTextoDireita(
                formatarValor(nSubtotal),
                nColunaTotalComImpostosDireita,
                nYInicio,
                paintNormal
        );

        nYInicio += 15;

        canvasAtual.drawText(
                "Desconto:",
                365,
                nYInicio,
                paintNegrito
        );

        desenharTextoDireita(
                formatarValor(nDesconto),
                nColunaTotalComImpostosDireita,
                nYInicio,
                paintNormal
        );

        nYInicio += 15;

        canvasAtual.drawText(
                "Valor ST:",
                365,
                nYInicio,
                paintNegrito
        );

        desenharTextoDireita(
                formatarValor(nST),
                nColunaTotalComImpostosDireita,
                nYInicio,
                paintNormal
        );

        nYInicio += 15;

        canvasAtual.drawText(
                "Valor IPI:",
                365,
                nYInicio,
                paintNegrito
        );

        desenharTextoDireita(
                formatarValor(nIPI),
                nColunaTotalComImpostosDireita,
                nYInicio,
                paintNormal
        );

        nYInicio += 19;

        canvasAtual.drawText(
                "TOTAL:",
                365,
                nYInicio,
                paintTitulo
        );

        desenharTextoDireita(
                formatarValor(nTotalComImpostos),
                nColunaTotalComImpostosDireita,
                nYInicio,
                paintTitulo
        );
    }

    /**
     * A blank observation draws nothing. Otherwise the text wraps to 560 - 35 = 525 points and
     * each line checks for 15 points before drawing. A long text therefore continues across pages
     * with no table header.
     */
    private void desenharObservacaoCompleta(Cursor cursorPedido) {
        String observacao = lerString(cursorPedido, "OBSERVACAO");

        if (observacao.trim().length() == 0) {
            return;
        }

        int nLarguraDisponivel = 560 - nMargemEsquerda;

        ArrayList<String> linhas = quebrarTextoEmLinhas(
                observacao,
                paintNormal,
                nLarguraDisponivel
        );

        for (int nIndice = 0; nIndice < linhas.size(); nIndice++) {
            trocarPaginaGeralSeNecessario(15);

            canvasAtual.drawText(
                    linhas.get(nIndice),
                    nMargemEsquerda,
                    nLinhaAtual,
                    paintNormal
            );

            nLinhaAtual += 12;
        }
    }

    /**
     * Needs 75 points on the page. The rule runs 38 points below, from x 145 to 450, and its
     * centre (145 + 450) / 2 = 297.5 equals the page centre 595 / 2. The customer name is cut to
     * the rule's 305-point width and centred 14 points below it.
     */
    private void desenharAssinaturaCliente(Cursor cursorPedido) {
        trocarPaginaGeralSeNecessario(75);

        nLinhaAtual += 38;

        int nInicioLinha = 145;
        int nFimLinha = 450;

        canvasAtual.drawLine(
                nInicioLinha,
                nLinhaAtual,
                nFimLinha,
                nLinhaAtual,
                paintLinha
        );

        nLinhaAtual += 14;

        String nomeCliente = limitarTextoPorLargura(
                lerString(cursorPedido, "CLIENTE_NOME"),
                nFimLinha - nInicioLinha,
                paintNormal
        );

        desenharTextoCentralizado(
                nomeCliente,
                nLarguraPagina / 2f,
                nLinhaAtual,
                paintNormal
        );
    }

    /**
     * Draws a rule at the current baseline from the left margin to x 560 without moving the
     * cursor; callers add their own spacing.
     */
    private void desenharLinhaHorizontal() {
        canvasAtual.drawLine(
                nMargemEsquerda,
                nLinhaAtual,
                560,
                nLinhaAtual,
                paintLinha
        );
    }

    /**
     * The footer uses fixed positions, not nLinhaAtual. The rule is at 842 - 38 = 804, below the
     * 787 content limit, so it stays clear of content, and its text sits at 822. The print date is
     * today's date in the default locale.
     */
    private void desenharRodape() {
        int nYRodape = nAlturaPagina - 38;

        canvasAtual.drawLine(
                nMargemEsquerda,
                nYRodape,
                560,
                nYRodape,
                paintLinha
        );

        String dataImpressao = new SimpleDateFormat(
                "dd/MM/yyyy",
                Locale.getDefault()
        ).format(new Date());

        canvasAtual.drawText(
                "Impresso em: " + dataImpressao,
                nMargemEsquerda,
                nYRodape + 18,
                paintNormal
        );

        desenharTextoCentralizado(
                "Acme Sistemas",
                nLarguraPagina / 2f,
                nYRodape + 18,
                paintNormal
        );

        desenharTextoDireita(
                "P\u00e1gina " + nNumeroPagina,
                560,
                nYRodape + 18,
                paintNormal
        );
    }

    /**
     * Starts the text at the right edge minus its measured width: a 30-point string ending at 560
     * starts at 530.
     */
    private void desenharTextoDireita(String texto, float nXFinal, float nY, Paint paint) {
        float nLargura = paint.measureText(texto);

        canvasAtual.drawText(
                texto,
                nXFinal - nLargura,
                nY,
                paint
        );
    }

    /**
     * Starts the text half its measured width left of the centre, so the text is centred on
     * nXCentro.
     */
    private void desenharTextoCentralizado(String texto, float nXCentro, float nY, Paint paint) {
        float nLargura = paint.measureText(texto);

        canvasAtual.drawText(
                texto,
                nXCentro - (nLargura / 2f),
                nY,
                paint
        );
    }


    /**
     * Truncation happens before centring, so the centre is computed on the shortened text, dots
     * included.
     */
    private void desenharTextoCentralizadoLimitado(String texto,
                                                   float nXCentro,
                                                   float nY,
                                                   float nLarguraMaxima,
                                                   Paint paint) {
        String textoLimitado = limitarTextoPorLargura(
                texto,
                nLarguraMaxima,
                paint
        );

        desenharTextoCentralizado(textoLimitado, nXCentro, nY, paint);
    }

    /**
     * Turns a null configuration value into an empty string and trims the rest, so the join logic
     * below can test length alone.
     */
    private String obterTextoConfiguracao(String texto) {
        if (texto == null) {
            return "";
        }

        return texto.trim();
    }

    /**
     * Returns an empty string when configuracao is null or the getter throws, so a bad company
     * setting blanks its line instead of stopping the PDF.
     */
    private String obterEmpresaRazao() {
        try {
            if (configuracao == null) {
                return "";
            }

            return obterTextoConfiguracao(configuracao.getEmpresaRazao());

        } catch (Exception erro) {
            return "";
        }
    }

    private String obterEmpresaFantasia() {
        try {
            if (configuracao == null) {
                return "";
            }

            return obterTextoConfiguracao(configuracao.getEmpresaFantasia());

        } catch (Exception erro) {
            return "";
        }
    }

    /**
     * Adds each separator only when both sides are non-empty. Street "R", number "" and district
     * "C" give "R - C", and a number alone gives just the number.
     */
    private String montarEnderecoEmpresa() {
        try {
            if (configuracao == null) {
                return "";
            }

            String rua = obterTextoConfiguracao(configuracao.getEmpresaRua());
            String numero = obterTextoConfiguracao(configuracao.getEmpresaNumero());
            String bairro = obterTextoConfiguracao(configuracao.getEmpresaBairro());

            String endereco = rua;

            if (numero.length() > 0) {
                if (endereco.length() > 0) {
                    endereco = endereco + ", ";
                }

                endereco = endereco + numero;
            }

            if (bairro.length() > 0) {
                if (endereco.length() > 0) {
                    endereco = endereco + " - ";
                }

                endereco = endereco + bairro;
            }

            return endereco;

        } catch (Exception erro) {
            return "";
        }
    }

    /**
     * City and state join with a bare hyphen, while the postal code joins with " - CEP: ". City
     * "X", state "YZ" and code "1" give "X-YZ - CEP: 1".
     */
    private String montarCidadeCepEmpresa() {
        try {
            if (configuracao == null) {
                return "";
            }

            String cidade = obterTextoConfiguracao(configuracao.getEmpresaCidade());
            String uf = obterTextoConfiguracao(configuracao.getEmpresaUF());
            String cep = obterTextoConfiguracao(configuracao.getEmpresaCEP());

            String cidadeUF = cidade;

            if (uf.length() > 0) {
                if (cidadeUF.length() > 0) {
                    cidadeUF = cidadeUF + "-";
                }

                cidadeUF = cidadeUF + uf;
            }

            if (cep.length() > 0) {
                if (cidadeUF.length() > 0) {
                    cidadeUF = cidadeUF + " - ";
                }

                cidadeUF = cidadeUF + "CEP: " + cep;
            }

            return cidadeUF;

        } catch (Exception erro) {
            return "";
        }
    }

    /**
     * Each labelled part is added only when non-empty, and parts are separated by three spaces.
     */
    private String montarDocumentoEmpresa() {
        try {
            if (configuracao == null) {
                return "";
            }

            String cnpj = obterTextoConfiguracao(configuracao.getEmpresaCNPJ());
            String ie = obterTextoConfiguracao(configuracao.getEmpresaIE());
            String fone = obterTextoConfiguracao(configuracao.getEmpresaFone());

            String texto = "";

            if (cnpj.length() > 0) {
                texto = "CNPJ: " + cnpj;
            }

            if (ie.length() > 0) {
                if (texto.length() > 0) {
                    texto = texto + "   ";
                }

                texto = texto + "IE: " + ie;
            }

            if (fone.length() > 0) {
                if (texto.length() > 0) {
                    texto = texto + "   ";
                }

                texto = texto + "Fone: " + fone;
            }

            return texto;

        } catch (Exception erro) {
            return "";
        }
    }

    /**
     * Takes the weight from PROD_PESOLIQUIDO1, or PESOLIQUIDO1 if that column is absent. It
     * returns 0 when neither column exists or the value is SQL NULL, so such items add no weight.
     */
    private double lerPesoLiquidoProduto(Cursor cursor) {
        int nIndice = cursor.getColumnIndex("PROD_PESOLIQUIDO1");

        if (nIndice < 0) {
            nIndice = cursor.getColumnIndex("PESOLIQUIDO1");
        }

        if (nIndice < 0) {
            return 0;
        }

        if (cursor.isNull(nIndice)) {
            return 0;
        }

        return cursor.getDouble(nIndice);
    }

    /**
     * Reads from the cursor's current row. A missing column, SQL NULL or any exception gives an
     * empty string, so a section never stops on bad data. The value is not trimmed.
     */
    private String lerString(Cursor cursor, String nomeColuna) {
        try {
            int nIndice = cursor.getColumnIndex(nomeColuna);

            if (nIndice < 0 || cursor.isNull(nIndice)) {
                return "";
            }

            return cursor.getString(nIndice);

        } catch (Exception erro) {
            return "";
        }
    }

    /**
     * A missing column, SQL NULL or any exception reads as 0, so an absent amount prints as 0.00.
     */
    private double lerDouble(Cursor cursor, String nomeColuna) {
        try {
            int nIndice = cursor.getColumnIndex(nomeColuna);

            if (nIndice < 0 || cursor.isNull(nIndice)) {
                return 0;
            }

            return cursor.getDouble(nIndice);

        } catch (Exception erro) {
            return 0;
        }
    }

    private String formatarValor(double nValor) {
        return formatoValor.format(nValor);
    }

    private String formatarQuantidade(double nQuantidade) {
        return formatoQuantidade.format(nQuantidade);
    }

    /**
     * Cuts by character count: a 100-character text with a 95 limit keeps the first 92 characters
     * plus "...", for 95 characters in all.
     */
    private String limitarTexto(String texto, int nTamanhoMaximo) {
        if (texto == null) {
            return "";
        }

        if (texto.length() <= nTamanhoMaximo) {
            return texto;
        }

        return texto.substring(
                0,
                nTamanhoMaximo - 3
        ) + "...";
    }

    /**
     * Drops one character at a time from the end until the text plus "..." fits, so the cost grows
     * with text length. When even a single character plus dots won't fit, it returns "..." alone,
     * whatever its width.
     */
    private String limitarTextoPorLargura(String texto,
                                          float nLarguraMaxima,
                                          Paint paint) {
        if (texto == null) {
            return "";
        }

        if (paint.measureText(texto) <= nLarguraMaxima) {
            return texto;
        }

        String textoTemporario = texto;

        while (textoTemporario.length() > 0) {
            String textoComPontos = textoTemporario + "...";

            if (paint.measureText(textoComPontos) <= nLarguraMaxima) {
                return textoComPontos;
            }

            textoTemporario = textoTemporario.substring(
                    0,
                    textoTemporario.length() - 1
            );
        }

        return "...";
    }

    /**
     * Greedy word wrap by measured width. Line breaks are normalised to LF, and split with -1
     * keeps trailing empty paragraphs. Each paragraph is trimmed and split on runs of whitespace,
     * and words are added while the line fits. A null or empty input gives an empty list.
     */
    private ArrayList<String> quebrarTextoEmLinhas(String texto,
                                                   Paint paint,
                                                   float nLarguraMaxima) {
        ArrayList<String> linhas = new ArrayList<>();

        if (texto == null || texto.length() == 0) {
            return linhas;
        }

        String textoNormalizado = texto
                .replace("\r\n", "\n")
                .replace('\r', '\n');

        String[] paragrafos = textoNormalizado.split("\n", -1);

        for (int nIndiceParagrafo = 0; nIndiceParagrafo < paragrafos.length; nIndiceParagrafo++) {
            String paragrafo = paragrafos[nIndiceParagrafo].trim();

            // An empty paragraph becomes an empty line, so blank lines in the source still take 12
            // points of vertical space when drawn.
            if (paragrafo.length() == 0) {
                linhas.add("");
                continue;
            }

            String[] palavras = paragrafo.split("\\s+");
            String linhaAtual = "";

            for (int nIndicePalavra = 0; nIndicePalavra < palavras.length; nIndicePalavra++) {
                String palavra = palavras[nIndicePalavra];
                String testeLinha;

                if (linhaAtual.length() == 0) {
                    testeLinha = palavra;
                } else {
                    testeLinha = linhaAtual + " " + palavra;
                }

                if (paint.measureText(testeLinha) <= nLarguraMaxima) {
                    linhaAtual = testeLinha;
                } else {
                    // The current line is empty only when the first word of a paragraph overflows;
                    // skipping it avoids emitting an empty line.
                    if (linhaAtual.length() > 0) {
                        linhas.add(linhaAtual);
                    }

                    if (paint.measureText(palavra) <= nLarguraMaxima) {
                        linhaAtual = palavra;
                    } else {
                        // Finished pieces of the long word go straight into linhas. The leftover
                        // piece becomes the current line so the next words can join it.
                        linhaAtual = adicionarPalavraLongaQuebrada(
                                linhas,
                                palavra,
                                paint,
                                nLarguraMaxima
                        );
                    }
                }
            }

            if (linhaAtual.length() > 0) {
                linhas.add(linhaAtual);
            }
        }

        return linhas;
    }

    /**
     * Packs characters into lines of at most nLarguraMaxima, appends each full line to linhas and
     * returns the unfinished remainder. A single character wider than the limit still gets a line
     * of its own.
     */
    private String adicionarPalavraLongaQuebrada(ArrayList<String> linhas,
                                                 String palavra,
                                                 Paint paint,
                                                 float nLarguraMaxima) {
        String linhaAtual = "";

        for (int nIndice = 0; nIndice < palavra.length(); nIndice++) {
            String testeLinha = linhaAtual + palavra.charAt(nIndice);

            if (paint.measureText(testeLinha) <= nLarguraMaxima) {
                linhaAtual = testeLinha;
            } else {
                if (linhaAtual.length() > 0) {
                    linhas.add(linhaAtual);
                }

                linhaAtual = String.valueOf(palavra.charAt(nIndice));
            }
        }

        return linhaAtual;
    }

    /**
     * Tries each source pattern in order and reformats the first success as dd/MM/yyyy. Text that
     * matches none is returned unchanged, and null or blank input gives an empty string.
     * SimpleDateFormat.parse(String) ignores trailing text, so a date-time value is already
     * accepted by the first pattern.
     */
    private String formatarData(String data) {
        if (data == null || data.trim().length() == 0) {
            return "";
        }

        String[] formatosOrigem = new String[]{
                "yyyy-MM-dd",
                "yyyy-MM-dd HH:mm:ss",
                "dd/MM/yyyy"
        };

        for (int nIndice = 0; nIndice < formatosOrigem.length; nIndice++) {
            try {
                SimpleDateFormat formatoOrigem = new SimpleDateFormat(
                        formatosOrigem[nIndice],
                        Locale.getDefault()
                );

                // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
                // rolling them into the next month.
                formatoOrigem.setLenient(false);

                SimpleDateFormat formatoDestino = new SimpleDateFormat(
                        "dd/MM/yyyy",
                        Locale.getDefault()
                );

                Date dataConvertida = formatoOrigem.parse(data);

                if (dataConvertida != null) {
                    return formatoDestino.format(dataConvertida);
                }

            } catch (Exception erro) {
                // Tenta o pr\u00f3ximo formato.
            }
        }

        return data;
    }

    /**
     * 842 - 55 = 787: the lowest baseline that content may reach before the trocarPagina methods
     * open a new page.
     */
    private int obterLimiteConteudo() {
        return nAlturaPagina - nMargemRodape;
    }
}
