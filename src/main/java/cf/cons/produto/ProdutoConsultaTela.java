/*
 * Shows the details of one product from the local database, read-only, and lets the user pick one
 * of six sale prices for an order item. onCreate binds every view, then calls carregaDadosBanco,
 * which reads the intent extras, loads the configuration and the product through Banco, fills the
 * fields, hides rows and loads the image. Click listeners are attached only if that load recorded
 * no error. Errors from both steps are collected by addErro into processoOk and mensagemErro, and
 * shown together at the end of onCreate. Tapping a sale price sets tabelaSelecionada and calls
 * mensagemValorVenda, which may end the screen with result code 601 and the chosen table.
 */
package cf.cons.produto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bean.Produto;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.cons.historico.HistoricoTelaItensClientes;
import cf.princ.R;

import java.io.File;
import java.text.DecimalFormat;

public class ProdutoConsultaTela extends AppCompatActivity {

    /**
     * Label views, one per field. Their text becomes the "label : value" prefix of each popup, so
     * renaming a label in the layout changes the popup text too.
     */
    private TextView lblCodigo, lblCodFab, lblNome, lblUnidade, lblGrupo, lblSubGrupo, lblEstoque;
    private TextView lblCusto, lblVenda1, lblVenda2, lblVenda3, lblVenda4, lblVenda5, lblVenda6, lblMarkup, lblAplicacao;
    private TextView lblReferencia, lblMarca, lblModelo, lblCor, lblImagem;
    private TextView lblMda, lblFiname, lblNcm, lblCodigoBarras, lblGtin, lblMarkupPontos;

    /**
     * Value views filled by carregaDadosBanco. Each one is paired by its name with the lbl view of
     * the same suffix in the click listeners below.
     */
    private TextView txtCodigo, txtCodFab, txtNome, txtUnidade, txtGrupo, txtSubGrupo, txtEstoque;
    private TextView txtCusto, txtVenda1, txtVenda2, txtVenda3, txtVenda4, txtVenda5, txtVenda6, txtMarkup, txtAplicacao;
    private TextView txtReferencia, txtMarca, txtModelo, txtCor, lblCustoPontos, lblEstoquePontos;
    private TextView txtMda, txtFiname, txtNcm, txtCodigoBarras, txtGtin;

    /**
     * Rows for cost, stock and markup that carregaDadosBanco hides, depending on Configuracao.
     */
    private LinearLayout linhaCusto, linhaEstoque, linhaMarkup;

    private AppCompatImageView imagemProduto;

    private Button btnHistorico;

    /**
     * Becomes false after the first addErro call and is set back to true only at the start of
     * onCreate. It decides whether listeners are attached and whether the error dialog is shown.
     */
    private boolean processoOk;
    /**
     * Collected error text. Each message is added after a newline, so the collected text always
     * starts with a line break.
     */
    private String mensagemErro = "";
    /**
     * Absolute path of the product image when the file exists on the device. It is empty when the
     * product has no image or the file is missing, and null if no product was ever loaded. The
     * image click handler checks for both cases.
     */
    private String cLinkImagem;

    /**
     * Stays null when there are no extras, when the product id is not positive, or when the
     * database returns no row. mensagemValorVenda checks it before offering a table change.
     */
    private Produto produto;
    private Configuracao configuracao;
    /**
     * Order number from the "PEDIDO" extra. Only a value above zero enables the table-change
     * dialog. Bundle.getInt gives 0 when the key is absent.
     */
    private int pedido;
    /**
     * Sale table from 1 to 6, chosen by the last price tap. It is kept in a field because both
     * mensagemValorVenda and the SIM button handler of its dialog read it, and the handler runs
     * later.
     */
    private int tabelaSelecionada;
    /**
     * Order status from the extras. It is read only when pedido is above zero and is compared,
     * ignoring case, with "NTRANSMITIDO".
     */
    private String pedidoSituacao;
    /**
     * Reused result intent. The SIM handler in mensagemValorVenda adds the chosen table to it
     * before finishing.
     */
    private Intent resultIntent;

    /**
     * Client id from the extras. It is passed on to the history screen.
     */
    private int codigoCliente;
    /**
     * Product id from the extras. It is used for the database query and passed to the history
     * screen.
     */
    private int codigoProduto;
    /**
     * Extra "PRODSTABELAPRECO_ID", passed unchanged to Banco.listarProdutoTela together with the
     * product id.
     */
    private int tabelaAuxiliar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so that a previous error state of this instance does not block listeners or
        // trigger the error dialog.
        processoOk = true;

        // Reset before the extras are read. Without an extras bundle, pedido stays 0 and table
        // changes are never offered.
        pedido = 0;
        tabelaSelecionada = 0;

        // Covers layout inflation, view lookup and listener setup. Any exception is turned into a
        // recorded error instead of a crash.
        try {
            setContentView(R.layout.produtotela);
            // Created before any dialog can appear, because the SIM handler adds its extra to this
            // object.
            resultIntent = new Intent();

            // The view ids all come from the produtotela layout set just above. The lookups must
            // finish before carregaDadosBanco writes into these views.
            txtCodigo = (TextView) findViewById(R.id.prodTela_txtCodigo);
            txtCodFab = (TextView) findViewById(R.id.prodTela_txtCodFab);
            txtNome = (TextView) findViewById(R.id.prodTela_txtNome);
            txtUnidade = (TextView) findViewById(R.id.prodTela_txtUnidade);
            txtGrupo = (TextView) findViewById(R.id.prodTela_txtGrupo);
            txtSubGrupo = (TextView) findViewById(R.id.prodTela_txtSubGrupo);
            txtEstoque = (TextView) findViewById(R.id.prodTela_txtEstoque);
            txtCusto = (TextView) findViewById(R.id.prodTela_txtCusto);
            txtVenda1 = (TextView) findViewById(R.id.prodTela_txtVenda1);
            txtVenda2 = (TextView) findViewById(R.id.prodTela_txtVenda2);
            txtVenda3 = (TextView) findViewById(R.id.prodTela_txtVenda3);
            txtVenda4 = (TextView) findViewById(R.id.prodTela_txtVenda4);
            txtVenda5 = (TextView) findViewById(R.id.prodTela_txtVenda5);
            txtVenda6 = (TextView) findViewById(R.id.prodTela_txtVenda6);
            txtMarkup = (TextView) findViewById(R.id.prodTela_txtMarkup);
            txtAplicacao = (TextView) findViewById(R.id.prodTela_txtAplicacao);
            txtReferencia = (TextView) findViewById(R.id.prodTela_txtReferencia);
            txtMarca = (TextView) findViewById(R.id.prodTela_txtMarca);
            txtModelo = (TextView) findViewById(R.id.prodTela_txtModelo);
            txtCor = (TextView) findViewById(R.id.prodTela_txtCor);
            txtMda = (TextView) findViewById(R.id.prodTela_txtMda);
            txtFiname = (TextView) findViewById(R.id.prodTela_txtFiname);
            txtNcm = (TextView) findViewById(R.id.prodTela_txtNcm);
            txtCodigoBarras = (TextView) findViewById(R.id.prodTela_txtCodigoBarras);
            txtGtin = (TextView) findViewById(R.id.prodTela_txtGtin);

            lblCodigo = (TextView) findViewById(R.id.prodTela_lblCodigo);
            lblCodFab = (TextView) findViewById(R.id.prodTela_lblCodFab);
            lblNome = (TextView) findViewById(R.id.prodTela_lblNome);
            lblUnidade = (TextView) findViewById(R.id.prodTela_lblUnidade);
            lblGrupo = (TextView) findViewById(R.id.prodTela_lblGrupo);
            lblSubGrupo = (TextView) findViewById(R.id.prodTela_lblSubGrupo);
            lblEstoque = (TextView) findViewById(R.id.prodTela_lblEstoque);
            lblCusto = (TextView) findViewById(R.id.prodTela_lblCusto);
            lblVenda1 = (TextView) findViewById(R.id.prodTela_lblVenda1);
            lblVenda2 = (TextView) findViewById(R.id.prodTela_lblVenda2);
            lblVenda3 = (TextView) findViewById(R.id.prodTela_lblVenda3);
            lblVenda4 = (TextView) findViewById(R.id.prodTela_lblVenda4);
            lblVenda5 = (TextView) findViewById(R.id.prodTela_lblVenda5);
            lblVenda6 = (TextView) findViewById(R.id.prodTela_lblVenda6);
            lblMarkup = (TextView) findViewById(R.id.prodTela_lblMarkup);
            lblMarkupPontos = (TextView) findViewById(R.id.prodTela_lblMarkupPontos);
            lblAplicacao = (TextView) findViewById(R.id.prodTela_lblAplicacao);
            lblReferencia = (TextView) findViewById(R.id.prodTela_lblReferencia);
            lblMarca = (TextView) findViewById(R.id.prodTela_lblMarca);
            lblModelo = (TextView) findViewById(R.id.prodTela_lblModelo);
            lblCor = (TextView) findViewById(R.id.prodTela_lblCor);
            lblMda = (TextView) findViewById(R.id.prodTela_lblMda);
            lblFiname = (TextView) findViewById(R.id.prodTela_lblFiname);
            lblNcm = (TextView) findViewById(R.id.prodTela_lblNcm);
            lblCodigoBarras = (TextView) findViewById(R.id.prodTela_lblCodigoBarras);
            lblGtin = (TextView) findViewById(R.id.prodTela_lblGtin);
            lblImagem = (TextView) findViewById(R.id.prodTela_lblImagem);

            // Whole rows are looked up so that hiding them also hides their labels.
            linhaCusto = (LinearLayout) findViewById(R.id.prodTela_linhaCusto);
            linhaEstoque = (LinearLayout) findViewById(R.id.prodTela_linhaEstoque);
            linhaMarkup = (LinearLayout) findViewById(R.id.prodTela_linhaMarkup);

            imagemProduto = (AppCompatImageView) findViewById(R.id.prodTela_imagemProduto);

            lblEstoquePontos = (TextView) findViewById(R.id.prodTela_lblEstoquePontos);
            lblCustoPontos = (TextView) findViewById(R.id.prodTela_lblCustoPontos);

            btnHistorico = (Button) findViewById(R.id.prodTela_btnHistorico);

            // Has to run after every findViewById, since it fills the views and hides rows. Its
            // errors go into the same processoOk flag that is checked next.
            carregaDadosBanco();
            // If loading failed, no listener is attached, so the screen shows only the error
            // dialog and does not react to taps. If there were no extras, no error is recorded and
            // the listeners are attached over empty fields.
            if (isProcessoOk()) {
                // Each value tap opens a popup that shows the field label and its value together,
                // such as "Nome : " followed by the product name. This is useful when the layout
                // cuts off long text.
                txtCodigo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCodigo.getText().toString() + " : " + txtCodigo.getText().toString());
                    }
                });
                txtCodFab.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCodFab.getText().toString() + " : " + txtCodFab.getText().toString());
                    }
                });
                txtNome.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblNome.getText().toString() + " : " + txtNome.getText().toString());
                    }
                });
                txtUnidade.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblUnidade.getText().toString() + " : " + txtUnidade.getText().toString());
                    }
                });
                txtGrupo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblGrupo.getText().toString() + " : " + txtGrupo.getText().toString());
                    }
                });
                txtSubGrupo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblSubGrupo.getText().toString() + " : " + txtSubGrupo.getText().toString());
                    }
                });
                txtEstoque.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblEstoque.getText().toString() + " : " + txtEstoque.getText().toString());
                    }
                });
                txtCusto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCusto.getText().toString() + " : " + txtCusto.getText().toString());
                    }
                });

                // The table number is stored before the call because mensagemValorVenda reads
                // tabelaSelecionada, not its text argument. The text is used only for the plain
                // popup.
                txtVenda1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 1;
                        mensagemValorVenda(lblVenda1.getText().toString() + " : " + txtVenda1.getText().toString());
                    }
                });
                txtVenda2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 2;
                        mensagemValorVenda(lblVenda2.getText().toString() + " : " + txtVenda2.getText().toString());
                    }
                });
                txtVenda3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 3;
                        mensagemValorVenda(lblVenda3.getText().toString() + " : " + txtVenda3.getText().toString());
                    }
                });
                txtVenda4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 4;
                        mensagemValorVenda(lblVenda4.getText().toString() + " : " + txtVenda4.getText().toString());
                    }
                });
                txtVenda5.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 5;
                        mensagemValorVenda(lblVenda5.getText().toString() + " : " + txtVenda5.getText().toString());
                    }
                });
                txtVenda6.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 6;
                        mensagemValorVenda(lblVenda6.getText().toString() + " : " + txtVenda6.getText().toString());
                    }
                });

                txtMarkup.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblMarkup.getText().toString() + " : " + txtMarkup.getText().toString());
                    }
                });
                txtAplicacao.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblAplicacao.getText().toString() + " : " + txtAplicacao.getText().toString());
                    }
                });
                txtReferencia.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblReferencia.getText().toString() + " : " + txtReferencia.getText().toString());
                    }
                });
                txtMarca.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblMarca.getText().toString() + " : " + txtMarca.getText().toString());
                    }
                });
                txtModelo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblModelo.getText().toString() + " : " + txtModelo.getText().toString());
                    }
                });
                txtCor.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCor.getText().toString() + " : " + txtCor.getText().toString());
                    }
                });
                txtMda.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblMda.getText().toString() + " : " + txtMda.getText().toString());
                    }
                });
                txtFiname.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblFiname.getText().toString() + " : " + txtFiname.getText().toString());
                    }
                });
                txtNcm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblNcm.getText().toString() + " : " + txtNcm.getText().toString());
                    }
                });
                txtCodigoBarras.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCodigoBarras.getText().toString() + " : " + txtCodigoBarras.getText().toString());
                    }
                });
                txtGtin.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblGtin.getText().toString() + " : " + txtGtin.getText().toString());
                    }
                });

                // Label taps repeat the value taps, so tapping either side of a row opens the same
                // popup.
                lblCodigo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCodigo.getText().toString() + " : " + txtCodigo.getText().toString());
                    }
                });
                lblCodFab.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCodFab.getText().toString() + " : " + txtCodFab.getText().toString());
                    }
                });
                lblNome.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblNome.getText().toString() + " : " + txtNome.getText().toString());
                    }
                });
                lblUnidade.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblUnidade.getText().toString() + " : " + txtUnidade.getText().toString());
                    }
                });
                lblGrupo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblGrupo.getText().toString() + " : " + txtGrupo.getText().toString());
                    }
                });
                lblSubGrupo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblSubGrupo.getText().toString() + " : " + txtSubGrupo.getText().toString());
                    }
                });
                lblEstoque.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblEstoque.getText().toString() + " : " + txtEstoque.getText().toString());
                    }
                });
                lblCusto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCusto.getText().toString() + " : " + txtCusto.getText().toString());
                    }
                });

                // Price labels also select their table, in the same way as the price values above.
                lblVenda1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 1;
                        mensagemValorVenda(lblVenda1.getText().toString() + " : " + txtVenda1.getText().toString());
                    }
                });
                lblVenda2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 2;
                        mensagemValorVenda(lblVenda2.getText().toString() + " : " + txtVenda2.getText().toString());
                    }
                });
                lblVenda3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 3;
                        mensagemValorVenda(lblVenda3.getText().toString() + " : " + txtVenda3.getText().toString());
                    }
                });
                lblVenda4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 4;
                        mensagemValorVenda(lblVenda4.getText().toString() + " : " + txtVenda4.getText().toString());
                    }
                });
                lblVenda5.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 5;
                        mensagemValorVenda(lblVenda5.getText().toString() + " : " + txtVenda5.getText().toString());
                    }
                });
                lblVenda6.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tabelaSelecionada = 6;
                        mensagemValorVenda(lblVenda6.getText().toString() + " : " + txtVenda6.getText().toString());
                    }
                });

                lblMarkup.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblMarkup.getText().toString() + " : " + txtMarkup.getText().toString());
                    }
                });
                lblAplicacao.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblAplicacao.getText().toString() + " : " + txtAplicacao.getText().toString());
                    }
                });
                lblReferencia.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblReferencia.getText().toString() + " : " + txtReferencia.getText().toString());
                    }
                });
                lblMarca.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblMarca.getText().toString() + " : " + txtMarca.getText().toString());
                    }
                });
                lblModelo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblModelo.getText().toString() + " : " + txtModelo.getText().toString());
                    }
                });
                lblCor.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCor.getText().toString() + " : " + txtCor.getText().toString());
                    }
                });
                lblMda.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblMda.getText().toString() + " : " + txtMda.getText().toString());
                    }
                });
                lblFiname.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblFiname.getText().toString() + " : " + txtFiname.getText().toString());
                    }
                });
                lblNcm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblNcm.getText().toString() + " : " + txtNcm.getText().toString());
                    }
                });
                lblCodigoBarras.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblCodigoBarras.getText().toString() + " : " + txtCodigoBarras.getText().toString());
                    }
                });
                lblGtin.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Mensagem.aviso(ProdutoConsultaTela.this, lblGtin.getText().toString() + " : " + txtGtin.getText().toString());
                    }
                });
                // Opens the full image screen only when carregaDadosBanco found a local file. The
                // absolute path is passed under "PATHIMAGEM".
                imagemProduto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (cLinkImagem != null && cLinkImagem.length() > 0) {
                            Intent it = new Intent(ProdutoConsultaTela.this, ProdutoConsultaImagem.class);
                            it.putExtra("PATHIMAGEM", cLinkImagem);
                            startActivity(it);
                        }
                    }
                });

                // Opens the item history for this product and client. The name is passed as the
                // text now shown in txtNome, and the request code is 0.
                btnHistorico.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivityForResult(new Intent(ProdutoConsultaTela.this, HistoricoTelaItensClientes.class).putExtra("PROD_ID", codigoProduto).putExtra("CLIFOR_ID", codigoCliente).putExtra("NOMEPRODUTO", txtNome.getText()), 0);
                    }
                });
            }

        } catch (Exception erro) {
            // The message text comes from the exception, so it can read "null" when the exception
            // has no message.
            addErro("Erro ao criar tela de produtos.\n " + erro.getMessage());
        }

        // Shows in one dialog every error recorded here and in carregaDadosBanco.
        if (!isProcessoOk()) {
            Mensagem.erro(this, mensagemErro);
        }

    }

    /**
     * Loads the data in steps, each one guarded by banco.isProcessoOk(): open the database, read
     * the configuration, read the product, then close. Any failing step copies Banco's message
     * into addErro. The database is closed after the product query whatever its outcome, and after
     * a configuration failure, but not when opening itself failed.
     */
    private void carregaDadosBanco() {
        Banco banco;

        try {
            Bundle extra = getIntent().getExtras();

            // Without extras nothing is loaded and no error is recorded. The screen keeps its
            // layout defaults.
            if (extra != null) {
                produto = null;

                // Bundle.getInt gives 0 for a missing key, so a missing PROD_ID skips the query
                // below.
                codigoProduto = extra.getInt("PROD_ID");
                tabelaAuxiliar = extra.getInt("PRODSTABELAPRECO_ID");
                codigoCliente = extra.getInt("CLIFOR_ID");

                pedido = extra.getInt("PEDIDO");
                pedidoSituacao = extra.getString("PEDIDOSITUACAO");

                // A product id of zero or less is treated as nothing to show, not as an error.
                if (codigoProduto > 0) {

                    banco = new Banco(getApplicationContext());

                    if (banco.isProcessoOk()) {
                        // Loaded first because it controls which rows are hidden below, and it is
                        // used later by mensagemValorVenda.
                        configuracao = banco.retornaConfiguracao();

                        if (banco.isProcessoOk()) {

                            produto = banco.listarProdutoTela(codigoProduto, tabelaAuxiliar);

                            if (banco.isProcessoOk()) {
                                // A null product leaves every field at its layout default and
                                // records no error.
                                if (produto != null) {

                                    // Grouped digits with exactly four decimals. For example,
                                    // 1234.5 becomes "1,234.5000" when the default locale uses a
                                    // comma for grouping and a dot for decimals. The separator
                                    // symbols follow the device's default locale.
                                    DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");

                                    // Cleared first, so the image click does nothing unless a file
                                    // is found below.
                                    cLinkImagem = "";
                                    txtCodigo.setText(String.valueOf(produto.get_id()));
                                    txtCodFab.setText(String.valueOf(produto.getCodigoFabricante()));
                                    txtNome.setText(produto.getNome());
                                    txtUnidade.setText(produto.getUnidade());
                                    // Group and subgroup are shown as "(id) name". For example, id
                                    // 3 with name X shows as "(3) X".
                                    txtGrupo.setText("(" + produto.getProdGrupo().get_id() + ") " + produto.getProdGrupo().getNome());
                                    txtSubGrupo.setText("(" + produto.getProdSubgrupo().get_id() + ") " + produto.getProdSubgrupo().getNome());
                                    txtEstoque.setText(df.format((produto.getEstoque())));
                                    txtCusto.setText(df.format(produto.getVlrCusto()));
                                    txtVenda1.setText(df.format(produto.getVlrVenda1()));
                                    txtVenda2.setText(df.format(produto.getVlrVenda2()));
                                    txtVenda3.setText(df.format(produto.getVlrVenda3()));
                                    txtVenda4.setText(df.format(produto.getVlrVenda4()));
                                    txtVenda5.setText(df.format(produto.getVlrVenda5()));
                                    txtVenda6.setText(df.format(produto.getVlrVenda6()));
                                    txtMarkup.setText(df.format(produto.getPercentualMarkup()));
                                    txtAplicacao.setText(produto.getAplicacao());
                                    txtReferencia.setText(produto.getReferencia());
                                    txtMarca.setText(produto.getMarca());
                                    txtModelo.setText(produto.getModelo());
                                    txtCor.setText(produto.getCor());
                                    txtMda.setText(produto.getCodigoMda());
                                    txtFiname.setText(produto.getCodigoFiname());
                                    txtNcm.setText(String.valueOf(produto.getCodigoNcm()));
                                    txtCodigoBarras.setText(produto.getCodigoBarra());
                                    txtGtin.setText(produto.getCodigoGtin());

                                    // GONE removes the row from the layout so it takes no space.
                                    // Nothing in this class makes these rows visible again.
                                    if (!configuracao.mostrarCusto()) {
                                        linhaCusto.setVisibility(View.GONE);
                                    }

                                    if (!configuracao.mostrarEstoque()) {
                                        linhaEstoque.setVisibility(View.GONE);
                                    }

                                    if (!configuracao.mostraMargemLiq()) {
                                        linhaMarkup.setVisibility(View.GONE);
                                    }

                                    // The stored link is trimmed only for this emptiness test. The
                                    // file name taken below comes from the untrimmed value.
                                    if (produto.getLinkImagem().trim().length() > 0) {
                                        // Only the part after the last backslash is kept.
                                        // "dir\sub\p1.jpg" becomes "p1.jpg". With no backslash,
                                        // lastIndexOf returns -1 and substring(0) keeps the whole
                                        // string.
                                        int ind = produto.getLinkImagem().lastIndexOf("\\");
                                        String nomeImagem = produto.getLinkImagem().substring(ind + 1);

                                        // The file name is appended directly to the folder path
                                        // from BibGeral.pathPadrao("PATHIMAGENS"), with no
                                        // separator added.
                                        File f = new File(BibGeral.pathPadrao("PATHIMAGENS") + nomeImagem);

                                        if (f.exists()) {
                                            lblImagem.setText("IMAGEM DO PRODUTO");
                                            cLinkImagem = f.getAbsolutePath();
                                            // BitmapFactory.decodeFile returns null when the file
                                            // cannot be decoded, and setImageBitmap(null) then
                                            // shows no image. The path stays set, so the image
                                            // click still opens the image screen.
                                            Bitmap bitmap = BitmapFactory.decodeFile(cLinkImagem);
                                            imagemProduto.setImageBitmap(bitmap);

                                        } else {
                                            lblImagem.setText("PRODUTO SEM IMAGEM");

                                        }

                                    } else {
                                        lblImagem.setText("PRODUTO SEM IMAGEM");
                                    }
                                }
                            } else {
                                // The product query failed. The message is recorded, and the
                                // database is still closed just below.
                                addErro(banco.getMensagemErro());
                            }

                            // Closing can also fail, and that failure is added as its own error.
                            banco.fechaBanco();

                            if (!banco.isProcessoOk()) {
                                addErro(banco.getMensagemErro());
                            }

                        } else {
                            // The configuration read failed. The database is closed here because
                            // the close after the product query is not reached on this path.
                            addErro(banco.getMensagemErro());
                            banco.fechaBanco();
                        }
                    } else {
                        // Opening the database failed, so there is nothing to close.
                        addErro(banco.getMensagemErro());
                    }
                }
            }
        } catch (Exception erro) {
            // Any exception while filling the fields ends the load here. Fields already filled
            // keep their values, and later rows keep their defaults.
            addErro("Erro ao carregar informacoes do banco.\n " + erro.getMessage());
        }
    }

    /**
     * Read by onCreate and mensagemValorVenda to skip work after an error.
     */
    public boolean isProcessoOk() {
        return processoOk;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    /**
     * Appends the message after a newline and marks the screen as failed. It always returns false,
     * because the flag has just been cleared.
     */
    private boolean addErro(String pMensagem) {
        mensagemErro = mensagemErro + "\n" + pMensagem;
        processoOk = false;
        return isProcessoOk();
    }

    /**
     * Chooses between two outcomes for a price tap. When all conditions below hold, it offers to
     * set the tapped table on the order item. Otherwise it shows the given text as a plain popup.
     * Nothing is shown at all if processoOk is false.
     */
    public void mensagemValorVenda(String mensagem) {
        try {
            if (isProcessoOk()) {
                // All conditions must hold for the table-change dialog: a positive order number, a
                // loaded product, status "NTRANSMITIDO" in any case, and a configuration that
                // allows changing an item's table. If any one fails, the plain popup is shown
                // instead.
                if (pedido > 0 && produto != null && pedidoSituacao.equalsIgnoreCase("NTRANSMITIDO") && (configuracao != null && configuracao.alterarTabelaItem())) {
                    // Stays false for a table number outside 1 to 6. In that case no dialog and no
                    // popup appear.
                    boolean verificaTabela = false;
                    double vlrVenda = 0;

                    if (tabelaSelecionada == 1) {
                        vlrVenda = produto.getVlrVenda1();
                        // A table can be chosen only when its hide setting equals exactly "NAO",
                        // with case mattering. Any other value shows nothing at all, not even the
                        // plain popup.
                        verificaTabela = configuracao.getOcultarValorVenda1().equals("NAO");
                    } else if (tabelaSelecionada == 2) {
                        vlrVenda = produto.getVlrVenda2();
                        verificaTabela = configuracao.getOcultarValorVenda2().equals("NAO");
                    } else if (tabelaSelecionada == 3) {
                        vlrVenda = produto.getVlrVenda3();
                        verificaTabela = configuracao.getOcultarValorVenda3().equals("NAO");
                    } else if (tabelaSelecionada == 4) {
                        vlrVenda = produto.getVlrVenda4();
                        verificaTabela = configuracao.getOcultarValorVenda4().equals("NAO");
                    } else if (tabelaSelecionada == 5) {
                        vlrVenda = produto.getVlrVenda5();
                        verificaTabela = configuracao.getOcultarValorVenda5().equals("NAO");
                    } else if (tabelaSelecionada == 6) {
                        vlrVenda = produto.getVlrVenda6();
                        verificaTabela = configuracao.getOcultarValorVenda6().equals("NAO");
                    }
                    // When the table is hidden, the branch ends silently and the text passed in is
                    // not used.
                    if (verificaTabela) {
                        DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
                        AlertDialog.Builder msgAlertar = new AlertDialog.Builder(this);
                        // A price of exactly zero cannot be chosen, and the dialog offers only OK.
                        // Any nonzero value, even a negative one, goes to the confirmation.
                        if (vlrVenda == 0) {
                            msgAlertar.setTitle("Valor de venda zero!");
                            msgAlertar.setMessage("Não é possível escolher esse valor de venda\n\nValor de venda zero para a tabela " + tabelaSelecionada);
                            msgAlertar.setPositiveButton("OK", null);
                        } else {
                            msgAlertar.setTitle("Alterar valor de venda");
                            // The value in this message uses the same four-decimal format as the
                            // price fields.
                            msgAlertar.setMessage("Setar a tabela " + tabelaSelecionada + " para o produto\nValor : " + df.format(vlrVenda));
                            // On SIM, the table number is returned under
                            // "ALTERARTABELAITEM_RETORNO" with result code 601, and the screen
                            // closes. The number is read from the field when the button is
                            // clicked.
                            msgAlertar.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    resultIntent.putExtra("ALTERARTABELAITEM_RETORNO", tabelaSelecionada);
                                    setResult(601, resultIntent);
                                    finish();
                                }
                            });
                            // A null listener only dismisses the dialog. The screen stays open and
                            // no result is set.
                            msgAlertar.setNegativeButton("NAO", null);
                        }
                        msgAlertar.show();
                    }
                } else {
                    Mensagem.aviso(this, mensagem);
                }
            }
        } catch (Exception erro) {
            // Errors here are shown at once rather than added with addErro, so they do not clear
            // processoOk or block later taps.
            Mensagem.erro(this, "Erro mensagemValorVenda().\n " + erro.getMessage());
        }
    }
}
