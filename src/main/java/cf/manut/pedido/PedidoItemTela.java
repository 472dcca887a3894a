/*
 * Screen for adding or editing one item of a sales order. It reads the order and item ids from the
 * launching Intent, then loads the configuration, the order header and, when editing, the stored
 * item through Banco, and fills the fields. A product is found by typed code, by the
 * ProdutoConsulta search screen, or by a barcode that is typed or scanned with ZXing; the table
 * price is then set and the color table may open, and each result comes back through
 * onActivityResult, dispatched mainly by resultCode. TextWatchers keep quantity, discount percent,
 * discount value, total, margin and taxes in step; the calculaQuants flag and the two lCalculando
 * flags control when these recalculations run. Saving validates the fields, copies them into the
 * PedVendaItem, writes it and returns 301 for a new item or 302 for an edited one. Errors build up
 * in mensagemErro and processoOk, which most methods reset on entry through limpaErro.
 */
package cf.manut.pedido;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bean.PedVenda;
import cf.bean.PedVendaItem;
import cf.bean.ProdTabelaCor;
import cf.bean.Produto;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.bib.SpinnerAdapterBasico;
import cf.cons.produto.ProdutoConsulta;
import cf.cons.produto.ProdutoConsultaTabelaCor;
import cf.cons.produto.ProdutoConsultaTela;
import cf.princ.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PedidoItemTela extends AppCompatActivity  {

    // =============================================================================================
    //   Objetos de Tela, variaveis e classes
    // =============================================================================================

    //Layout
    private EditText txtProdutoCodigo, txtQtdItem, txtProduto, txtCaixas, txtPecas, txtUnitario, txtTotal, txtObservacao;
    /**
     * Result and margin labels are rewritten by calculaResultado. The IPI and ST labels keep a
     * "IPI: " or "ST: " prefix because gravaDadosBanco strips that prefix to read the values back.
     */
    private TextView lblUnidade, lblResultado, lblMargemLiq, lblCaixas, lblPecas, lblImpostosTitulo,
                     lblST, lblIPI, lblTotalComImpostos;
    private EditText txtTotalComImpostos;
    private EditText txtCodBarras;
    private TextView lblCodBarras;
    private ImageButton btnBarras;
    private Spinner cmbTipo;
    private Button btnSalvar, btnCancelar, btnPesquisarProduto, btnInfoProd, btnOpcoes;
    private LinearLayout layoutMargem, layoutLabelRef, layoutTextRef, layoutBarras, layoutLabelImpostos;
    private EditText txtDescontoPerc, txtDescontoVlr;
    /**
     * One Intent is created in onCreate and handed to setResult when a save succeeds.
     */
    private Intent resultIntent;
    /**
     * The popup is anchored to btnOpcoes, and its item clicks are routed to OpcaoSelecionada.
     */
    private PopupMenu menuOpcoes;

    //Variaveis de processo
    private boolean calculaQuants;
    /**
     * operacao is "NOVO" or "EDITAR", chosen in onCreate from the item id. It decides whether a
     * save returns result code 301 or 302.
     */
    private String mensagemErro, operacao;
    /**
     * false as soon as addErro runs and true again after limpaErro. Callers read it through
     * isProcessoOk to decide whether to go on or show mensagemErro.
     */
    private boolean processoOk;

    //Auxiliares
    private int tipoInicial, produtoAtual;

    //Variaveis do processo
    private boolean lCalculandoDescontoPerc;
    /**
     * Re-entry guards. Each flag is true only while its calculating method is writing the paired
     * discount field, so that field's watcher does not compute back into the field being edited.
     */
    private boolean lCalculandoDescontoValor;

    //Classes
    int pedidoSelecionado, pedidoItemSelecionado;
    /**
     * The item being edited. In onCreate it is either loaded from the database or created new with
     * the order id and type Normal. It holds the loaded Produto, the chosen color and the
     * description shown on screen.
     */
    private PedVendaItem pedVendaItem;
    /**
     * Database helper created in carregaDadosBanco and closed in onStop. It keeps its own error
     * state, which is checked with bd.isProcessoOk after each query.
     */
    private Banco bd;
    /**
     * Configuration flags read once at load. They decide visible fields, keyboard type, discount
     * permission, price rules and the IPI base.
     */
    private Configuracao configuracao;
    /**
     * Order header. It supplies the price table passed to lookups and the situacao that controls
     * whether the screen is editable.
     */
    private PedVenda pedVenda;
    /**
     * Tax rates set by calculaImpostos, or copied from a loaded item, and saved with the item.
     */
    private double aliquotaIPI, aliquotaST;

    /**
     * Reports the outcome of the latest operation since the last limpaErro.
     */
    public boolean isProcessoOk() {
        return processoOk;
    }
    public void setMensagemErro(String Erro) {
        mensagemErro = Erro;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    /**
     * Appends the text on a new line, so the message builds up across several validation failures.
     * Returns false, so callers can write "return addErro(...)".
     */
    private boolean addErro(String erro) {
        mensagemErro = mensagemErro + "\n" + erro;
        processoOk = false;
        return isProcessoOk();
    }

    /**
     * Resets the error state. Any message from an earlier step is discarded, so each public
     * operation starts clean.
     */
    private boolean limpaErro() {
        try {
            processoOk = true;
            setMensagemErro("");
        } catch (Exception er) {
            addErro(er.getMessage());
        }
        return isProcessoOk();
    }


    // =============================================================================================
    //   Eventos de Abertura e Execucao
    // =============================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. calculaQuants stays false for the
        // whole setup, so the text set while loading does not trigger the conversions, price
        // lookups and totals.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedidoitemtela);

        try {
            // Inicia variaveis
            calculaQuants = false;

            // The error state must start clean, because the isProcessoOk check after
            // carregaDadosBanco decides whether the main listeners get attached.
            this.limpaErro();
            pedidoItemSelecionado = 0;
            pedVendaItem = null;
            // tipoInicial counts spinner selection callbacks so the first, automatic one is
            // ignored. produtoAtual holds the loaded product id, -1 when no product is set.
            tipoInicial = 0;
            produtoAtual = 0;

            lCalculandoDescontoPerc = false;
            lCalculandoDescontoValor = false;

            // Created up front so the save handler can always attach its extra.
            resultIntent = new Intent();

            // Missing extras leave pedidoSelecionado at its default of 0, which leads to the
            // "Pedido nao encontrado" error below.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                pedidoSelecionado = extras.getInt("PEDVENDA_ID");

                pedidoItemSelecionado = extras.getInt("PEDVENDAITEM_ID");
            }

            // A missing or zero item id means a new item is being added.
            if (pedidoItemSelecionado <= 0) {
                operacao = "NOVO";
            } else {
                operacao = "EDITAR";
            }

            // Verifica pedido selecionado
            if (pedidoSelecionado > 0) {

                // Iniciar objetos de tela
                txtProdutoCodigo = (EditText) findViewById(R.id.pedItemTela_txtProdutoCodigo);
                txtQtdItem = (EditText) findViewById(R.id.pedItemTela_txtQtdItem);
                txtProduto = (EditText) findViewById(R.id.pedItemTela_txtProduto);
                lblCaixas = (TextView) findViewById(R.id.pedItemTela_lblCaixas);
                txtCaixas = (EditText) findViewById(R.id.pedItemTela_txtCaixas);
                lblPecas = (TextView) findViewById(R.id.pedItemTela_lblPecas);
                txtPecas = (EditText) findViewById(R.id.pedItemTela_txtPecas);
                txtUnitario = (EditText) findViewById(R.id.pedItemTela_txtUnitario);
                txtTotal = (EditText) findViewById(R.id.pedItemTela_txtTotal);
                lblUnidade = (TextView) findViewById(R.id.pedItemTela_lblUnidade);
                cmbTipo = (Spinner) findViewById(R.id.pedItemTela_cmbTipo);
                txtObservacao = (EditText) findViewById(R.id.pedItemTela_txtObservacao);
                btnSalvar = (Button) findViewById(R.id.pedItemTela_btnSalvar);
                btnCancelar = (Button) findViewById(R.id.pedItemTela_btnCancelar);
                btnInfoProd = (Button) findViewById(R.id.pedItemTela_btnInfoProd);
                btnPesquisarProduto = (Button) findViewById(R.id.pedItemTela_btnPesquisarProduto);
                lblResultado = (TextView) findViewById(R.id.pedItemTela_lblResultado);
                lblMargemLiq = (TextView) findViewById(R.id.pedItemTela_lblMargemLiq);
                layoutMargem = (LinearLayout) findViewById(R.id.pedItemTela_layoutMargem);
                lblImpostosTitulo = (TextView) findViewById(R.id.pedItemTela_lblImpostosTitulo);
                layoutLabelImpostos = (LinearLayout) findViewById(R.id.pedItemTela_layoutLabelImpostos);
                lblIPI = (TextView) findViewById(R.id.pedItemTela_lblIPI);
                lblST = (TextView) findViewById(R.id.pedItemTela_lblST);
                lblTotalComImpostos = (TextView) findViewById(R.id.pedItemTela_lblTotalComImpostos);
                txtTotalComImpostos = (EditText) findViewById(R.id.pedItemTela_txtTotalComImpostos);
                lblCodBarras = (TextView) findViewById(R.id.pedItemTela_lblCodBarras);
                txtCodBarras = (EditText) findViewById(R.id.pedItemTela_txtCodBarras);
                btnBarras = (ImageButton) findViewById(R.id.pedItemTela_btnBarras);
                layoutBarras = (LinearLayout) findViewById(R.id.pedItemTela_layoutBarras);
                layoutLabelRef = (LinearLayout) findViewById(R.id.pedItemTela_layoutLabelRef);
                layoutTextRef = (LinearLayout) findViewById(R.id.pedItemTela_layoutTextRef);
                txtDescontoPerc = (EditText) findViewById(R.id.pedItemTela_txtDescontoPerc);
                txtDescontoVlr = (EditText) findViewById(R.id.pedItemTela_txtDescontoVlr);
                btnOpcoes = (Button) findViewById(R.id.pedItemTela_btnOpcoes);


                // Eventos decorrentes de eventos do objeto
                TextWatcher watcher = new TextWatcher(){

                    // Each edit of quantity or unit price fires all three callbacks. The
                    // afterTextChanged run sees the final text, so the discount value is
                    // recomputed from the current percent and the totals follow the last state.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                            calculaDescontoValor();
                            totaliza();
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        calculaDescontoValor();
                        totaliza();
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        calculaDescontoValor();
                        totaliza();
                    }
                };
                // Quantity and unit price share this watcher. Changing either keeps the discount
                // percent fixed and derives the discount value and totals from it.
                txtUnitario.addTextChangedListener(watcher);
                txtQtdItem.addTextChangedListener(watcher);

                // Typing a count in the caixas field rewrites the quantity field. That write fires
                // the quantity watcher, which then updates the discount and totals.
                TextWatcher watcherCaixas = new TextWatcher(){
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        converteCaixas();
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        converteCaixas();
                    }
                    public void afterTextChanged(Editable s) {
                        converteCaixas();
                    }
                };
                txtCaixas.addTextChangedListener(watcherCaixas);

                // Same flow as the caixas watcher, but it divides by the product's second net
                // weight.
                TextWatcher watcherPecas = new TextWatcher(){
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        convertePecas();
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        convertePecas();
                    }
                    public void afterTextChanged(Editable s) {
                        convertePecas();
                    }
                };
                txtPecas.addTextChangedListener(watcherPecas);

                //Limpa preco e desconto quando trocar o produto
                TextWatcher watcherTxtProdCodigo = new TextWatcher() {
                    // This watcher runs even while loading, with no calculaQuants guard. Any
                    // change of the product code clears the unit price and both discounts, so
                    // carregaDadosBanco must set the code before these fields, and
                    // carregaProdutoInformado sees an empty price for a new code and fills the
                    // table price.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        txtUnitario.setText("");
                        txtDescontoPerc.setText("");
                        txtDescontoVlr.setText("");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        txtUnitario.setText("");
                        txtDescontoPerc.setText("");
                        txtDescontoVlr.setText("");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        txtUnitario.setText("");
                        txtDescontoPerc.setText("");
                        txtDescontoVlr.setText("");
                    }
                };
                txtProdutoCodigo.addTextChangedListener(watcherTxtProdCodigo);

                // When the user edits the percent, the value is derived from it. The guard skips
                // this while calculaDescontoPerc is writing the percent, so the two fields do not
                // feed each other in a loop.
                TextWatcher watcherTxtPerc= new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!lCalculandoDescontoPerc) {
                            calculaDescontoValor();
                            totaliza();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (!lCalculandoDescontoPerc) {
                            calculaDescontoValor();
                            totaliza();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!lCalculandoDescontoPerc) {
                            calculaDescontoValor();
                            totaliza();
                        }
                    }
                };
                txtDescontoPerc.addTextChangedListener(watcherTxtPerc);

                // When the user edits the value, the percent is derived from it. The guard skips
                // this while calculaDescontoValor is writing the value.
                TextWatcher watcherTxtValor= new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!lCalculandoDescontoValor) {
                            calculaDescontoPerc();
                            totaliza();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (!lCalculandoDescontoValor) {
                            calculaDescontoPerc();
                            totaliza();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!lCalculandoDescontoValor) {
                            calculaDescontoPerc();
                            totaliza();
                        }
                    }
                };
                txtDescontoVlr.addTextChangedListener(watcherTxtValor);

                // The spinner fires a selection once its adapter and position are set, before any
                // user action. That first call only raises tipoInicial to 1. Later changes
                // reprice: setaPrecoVendaTabela returns 0 for Troca or Doacao, so switching to
                // those writes a zero price.
                cmbTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long arg3) {
                        //Ignora a selecao inicial do combo
                        if (tipoInicial > 0) {
                            setaPrecoVendaTabela();
                            totaliza();
                        }
                        tipoInicial = tipoInicial + 1;
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                        if (tipoInicial > 0) {
                            setaPrecoVendaTabela();
                            totaliza();
                        }
                        tipoInicial = tipoInicial + 1;
                    }
                });




                // Eventos dos botoes
                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    // Closes without setting a result, so the caller gets the default canceled
                    // result.
                    public void onClick(View view) {
                        finish();
                    }
                });

                //============================================================
                //Menu do botao
                //============================================================
                menuOpcoes = new PopupMenu(this, btnOpcoes);
                //Carrega a informacao do Menu pelo XML criado:
                menuOpcoes.inflate(R.menu.pedidoitemtela_menu);
                // Menu clicks are handled by OpcaoSelecionada. Its return value tells the popup
                // whether the click was consumed.
                menuOpcoes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        return OpcaoSelecionada(item);
                    }
                });

                btnOpcoes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        menuOpcoes.show();
                    }
                });

                //============================================================
                // Carrega dados e valida acesso
                //============================================================
                this.carregaDadosBanco();

                // So continua se os dados foram carregados
                if (isProcessoOk()) {
                    //============================================================
                    //Eventos ao clicar nos botoes
                    //============================================================
                    btnBarras.setOnClickListener(new View.OnClickListener() {
                        // Starts the ZXing scanner. Its result arrives in onActivityResult and
                        // goes through IntentIntegrator.parseActivityResult.
                        public void onClick(View view) {
                            IntentIntegrator scanIntegrator = new IntentIntegrator(PedidoItemTela.this);
                            scanIntegrator.initiateScan();
                        }
                    });

                    // This listener is also triggered by leCodigoBarras through performClick after
                    // a barcode is resolved to a product code.
                    btnPesquisarProduto.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent i;

                            //Limpa a descricao suplementar e a cor escolhida
                            pedVendaItem.setDescSuplementar("");
                            // Color choice and supplementary description are reset before every
                            // search, so a color from an earlier product cannot stay on the new
                            // one.
                            pedVendaItem.setTabelaCorItem_id(0);

                            // With a code typed, the product is loaded directly.
                            // carregaProdutoInformado, setaPrecoVendaTabela and listaTabelaCores
                            // must run in that order, because the price and color table depend on
                            // the product just loaded.
                            if (txtProdutoCodigo.getText().toString().length() > 0) {
                                // Carrega o produto, seta o preco e abre a TABELA DE CORES
                                carregaProdutoInformado();
                                setaPrecoVendaTabela();
                                listaTabelaCores();

                                // Verifica se houve erro
                                if (!isProcessoOk()) {
                                    Mensagem.erro(PedidoItemTela.this, getMensagemErro());
                                }
                            } else {
                                //Abre ProdutoConsulta passando a tabela de preco
                                i = new Intent(PedidoItemTela.this, ProdutoConsulta.class);
                                // The search screen gets the order's price table and returns the
                                // chosen product id with result code 101, or 102 when nothing is
                                // chosen.
                                i.putExtra("PRODSTABELAPRECO_ID", pedVenda.getTabelaAuxiliar());

                                startActivityForResult(i, 0);
                            }
                        }
                    });

                    // gravaDadosBanco validates and writes. On failure the screen stays open and
                    // shows the accumulated messages.
                    btnSalvar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Tenta salvar e verifica se ocorreu algum erro...
                            gravaDadosBanco();

                            if (isProcessoOk()) {
                                // Passa o resultado para quem fez o chamado
                                resultIntent.putExtra("PEDIDOITEMTELA_NOVOLOOP", 0);
                                if (operacao.equalsIgnoreCase("NOVO")) {
                                    setResult(301, resultIntent);
                                } else {
                                    setResult(302, resultIntent);
                                }
                                finish();
                            } else {
                                Mensagem.erro(PedidoItemTela.this, getMensagemErro());
                            }
                        }
                    });

                    btnInfoProd.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent i;

                            // Both the code and the description must be filled. The description is
                            // filled only after a lookup, which makes produtoAtual the product
                            // shown.
                            if ((txtProdutoCodigo.getText().toString().length() > 0) &&
                                (txtProduto.getText().toString().length() > 0)) {
                                //Abre ProdutoConsultaTela (informacoes do produto), passando produto e tabela de preco
                                i = new Intent(PedidoItemTela.this, ProdutoConsultaTela.class);
                                i.putExtra("PROD_ID", produtoAtual);
                                i.putExtra("PRODSTABELAPRECO_ID", pedVenda.getTabelaAuxiliar());
                                i.putExtra("CLIFOR_ID", pedVenda.getCliFor().get_id());
                                i.putExtra("PEDIDO", pedVenda.get_id());
                                i.putExtra("PEDIDOSITUACAO", pedVenda.getSituacao());

                                startActivityForResult(i, 0);
                            } else {
                                Mensagem.aviso(PedidoItemTela.this, "Informe um produto antes de consultar...");
                            }
                        }
                    });

                    //============================================================
                    //Evento de clicar no teclado
                    //============================================================
                    //Evento ao clicar no Enter - Código de barras
                    txtCodBarras.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        // Handles both the IME "done" action and a hardware Enter key down, so
                        // soft keyboards and barcode readers that send Enter both start the
                        // lookup. Returning true consumes the event in every case.
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            //Testa se enter foi clicado
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                leCodigoBarras(txtCodBarras.getText().toString());
                            } else if ((keyEvent != null) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                                leCodigoBarras(txtCodBarras.getText().toString());
                            }
                            return true;
                        }
                    });

                    //============================================================
                    // Libera e desabilita tela (FLAGS)
                    //============================================================
                    //Habilita/desabilita funcionalidades
                    boolean emEdicao = (pedVenda.getSituacao().equalsIgnoreCase("NTRANSMITIDO"));

                    //Produto
                    txtProduto.setEnabled(emEdicao);
                    // Every field is enabled only while the order's situacao is "NTRANSMITIDO",
                    // compared ignoring case. For any other situacao the screen is view-only, with
                    // saving and searching disabled too.
                    txtProdutoCodigo.setEnabled(emEdicao);
                    txtQtdItem.setEnabled(emEdicao);
                    txtCaixas.setEnabled(emEdicao);
                    txtPecas.setEnabled(emEdicao);
                    txtUnitario.setEnabled(emEdicao);
                    txtDescontoPerc.setEnabled(emEdicao);
                    txtDescontoVlr.setEnabled(emEdicao);
                    txtTotal.setEnabled(emEdicao);
                    txtObservacao.setEnabled(emEdicao);
                    cmbTipo.setEnabled(emEdicao);
                    btnSalvar.setEnabled(emEdicao);
                    btnPesquisarProduto.setEnabled(emEdicao);

                    //Flags - Configuracao
                    txtDescontoPerc.setEnabled(emEdicao && configuracao.permiteDesconto());
                    // These calls run after the emEdicao ones, so the discount fields are enabled
                    // only on an order still being edited and when permiteDesconto() allows it.
                    txtDescontoVlr.setEnabled(emEdicao && configuracao.permiteDesconto());

                    //Oculta campos conforme configuracao
                    if (!configuracao.mostraMargemLiq()) {
                        // Hides the whole margin block. calculaResultado still writes to the
                        // labels, which stay invisible.
                        layoutMargem.setVisibility(View.GONE);
                    }

                    // Only the tax display is hidden. calculaImpostos still runs, and
                    // gravaDadosBanco still saves the values read from these hidden views.
                    if (!configuracao.mostraImpostos()) {
                        lblImpostosTitulo.setVisibility(View.GONE);
                        layoutLabelImpostos.setVisibility(View.GONE);
                        lblIPI.setVisibility(View.GONE);
                        lblST.setVisibility(View.GONE);
                        lblTotalComImpostos.setVisibility(View.GONE);
                        txtTotalComImpostos.setVisibility(View.GONE);
                    }

                    //Esconder o teclado ao abrir o formulario
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard when the form opens, even though the product code
                    // field can take focus.
                    imm.hideSoftInputFromWindow(txtProdutoCodigo.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Visibility of the barcode row comes from a saved preference that defaults to
                    // hidden. OpcaoSelecionada writes the same key with the MOSTRAR or OCULTAR
                    // value.
                    if (BibGeral.prefsLer(this, "PEDIDOITEMTELA_CODBARRAS", "PEDITEM_CODBARRASOCULTAR").equalsIgnoreCase("PEDITEM_CODBARRASMOSTRAR")) {
                        lblCodBarras.setVisibility(View.VISIBLE);
                        layoutBarras.setVisibility(View.VISIBLE);

                        //Se for novo, abre foco no cod barras
                        if (operacao.equalsIgnoreCase("NOVO")) {
                            // For a new item with the barcode row shown, focus goes to the barcode
                            // field with the keyboard hidden, ready for a reader that types the
                            // code.
                            txtCodBarras.requestFocus();

                            //Esconder o teclado ao abrir o formulario
                            InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm2.hideSoftInputFromWindow(txtCodBarras.getWindowToken(), 0);
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    } else {
                        lblCodBarras.setVisibility(View.GONE);
                        layoutBarras.setVisibility(View.GONE);
                    }
                }


            } else {
                // Without an order id no views are bound and no listeners are set, so only the
                // error message is shown.
                addErro("Pedido nao encontrado,\ncadastre novamente o cabecalho.");
            }
        } catch (Exception ex) {
            addErro(ex.getMessage());
            // calculaQuants is turned on even after a failure, so recalculation is not left
            // disabled.
            calculaQuants = true;
        }

        // Verifica se houve erro
        if (!isProcessoOk()) {
            Mensagem.erro(PedidoItemTela.this, getMensagemErro());
        }

        // From here on the watchers, price lookups and conversions are active. Before this, the
        // values loaded from the database are left as stored.
        calculaQuants = true;
    }

    /**
     * Closes the database whenever the screen stops. If bd was never created (no order id), the
     * NullPointerException is swallowed along with any other error.
     */
    @Override
    public void onStop() {
        try {
            limpaErro();

            bd.fechaBanco();
        } catch (Exception er) {

        }
        super.onStop();
    }

    // =============================================================================================
    //   Eventos Personalizados - Onclick de opcoes, botoes e etc
    // =============================================================================================
    public boolean OpcaoSelecionada(MenuItem item) {
        // Saves the barcode-row choice as a preference so the next opening of the screen keeps it.
        // The third option resets the price table.
        boolean opcaoOk = false;
        try {
            if (item.getItemId() == R.id.pedidoItemTela_ab_codBarrasMostrar) {
                //Mostra o campo de codigo de barras e salva a preferencia
                BibGeral.prefsSalvar(this, "PEDIDOITEMTELA_CODBARRAS", "PEDITEM_CODBARRASMOSTRAR");
                lblCodBarras.setVisibility(View.VISIBLE);
                layoutBarras.setVisibility(View.VISIBLE);

            } else if (item.getItemId() == R.id.pedidoItemTela_ab_codBarrasOcultar) {
                //Oculta o campo de codigo de barras e salva a preferencia
                BibGeral.prefsSalvar(this, "PEDIDOITEMTELA_CODBARRAS", "PEDITEM_CODBARRASOCULTAR");
                lblCodBarras.setVisibility(View.GONE);
                layoutBarras.setVisibility(View.GONE);

            } else if (item.getItemId() == R.id.pedidoItemTela_ab_alterarTabelaPadrao) {
                //Seta o preco para tabela padrao
                if ((txtProdutoCodigo.getText().toString().length() > 0) &&
                        (txtProduto.getText().toString().length() > 0) &&
                        (pedVendaItem != null) &&
                        (pedVendaItem.getProduto() != null) &&
                        (pedVendaItem.getProduto().get_id() > 0)) {

                    //Volta para a tabela padrao e seta o preco
                    pedVendaItem.setTabelaPrecoItem(0);
                    // A price-table id of 0 on the item sends setaPrecoVendaTabela back to the
                    // default table. This runs only when a product is loaded with a positive id.
                    setaPrecoVendaTabela();
                }

            }
            // Returns true for any menu id, including unknown ones, unless an exception occurs.
            opcaoOk = true;
        } catch (Exception ex) {
            Mensagem.erro(this, ex.getMessage());
        }
        return opcaoOk;
    }

    /**
     * All child screens are started with request code 0, so dispatch goes by resultCode: 101 or
     * 102 from the product search, 501 from the color table and 601 from the price-table change.
     * The scanner result is the only one matched by requestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean valido = false;
        try{
            // Resets errors so a failure from an earlier step does not block this result.
            limpaErro();

            if ((resultCode == 101) || (resultCode == 102)) {

                // produtoAtual is set to the returned id for 101, or -1 for 102, so nothing below
                // runs when no product was chosen.
                produtoAtual = 0;
                if (resultCode == 101) {//Item selecionado
                    produtoAtual = data.getIntExtra("PRODUTOCONSULTA_RETORNO", 0);
                } else if (resultCode == 102) {//Nenhum item selecionado
                    produtoAtual = -1;
                }

                if (produtoAtual > 0) {
                    //Carrega o codigo do produto selecionado
                    if (configuracao.priorizarCodigoFabricante()) {
                        // With fabricante codes prioritised, the field must show the fabricante
                        // code. The product is fetched only to read that code, because
                        // carregaProdutoInformado looks it up again by that text.
                        Produto produto = bd.retornaProduto(produtoAtual, pedVenda.getTabelaAuxiliar());
                        // Setting the code fires the product-code watcher, which clears price and
                        // discounts. carregaProdutoInformado then finds the price empty and fills
                        // the table price.
                        txtProdutoCodigo.setText(produto.getCodigoFabricante());
                    } else {
                        txtProdutoCodigo.setText(String.valueOf(produtoAtual));
                    }

                    //Carrega, seta o preco no unitario e carrega a tabela de cor - Mesmo padrao do botao pesquisa
                    carregaProdutoInformado();
                    setaPrecoVendaTabela();
                    listaTabelaCores();
                }
            } else if (resultCode == 501) {//Retorno para colocar cor na descricao de produto personalizada
                int corIdSel = data.getIntExtra("PRODUTOTABELACORCONSULTA_RETORNO", 0);
                // A color id of 0 (nothing chosen) is ignored inside carregaCorProduto.
                carregaCorProduto(corIdSel);
            }else if ( requestCode == 49374){
                // parseActivityResult may return null, and getContents may be null or blank when
                // the scan was canceled. Only non-blank content sets valido.
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

                // Verifica se voltou algum conteudo
                if(scanningResult != null){
                    // Recupera conteudo lido
                    String conteudo = scanningResult.getContents();

                    if(conteudo != null && conteudo.trim().length() >0){
                        //Ativa campo Codigo de barras
                        txtCodBarras.setText(conteudo);
                        valido = true;
                    }
                }

            }else if (resultCode == 601) { //Retorno para a alteracao de tabela de preco
                // An id of 0 means no new table was chosen, and the current price stays.
                int idSel = data.getIntExtra("ALTERARTABELAITEM_RETORNO", 0);

                //Se foi selecionado ,ele redefine o preco
                if (idSel > 0) {
                    pedVendaItem.setTabelaPrecoItem(idSel);
                    setaPrecoVendaTabela();
                }
            }
        } catch (Exception er) {
            addErro("Erro ao item do pedido.\n " + er.getMessage());
        }
        if (!isProcessoOk()) {
            Mensagem.erro(PedidoItemTela.this, getMensagemErro());
        }

        // A valid scan is resolved only when no error was raised above. Every other result sends
        // focus back to the product code field; it passes through the quantity field first.
        if (valido){
            if (isProcessoOk()) {
                leCodigoBarras(txtCodBarras.getText().toString());
            }
        }else {
            txtQtdItem.requestFocus();
            txtProdutoCodigo.requestFocus();
        }
    }

    // ***********************************************************************************************
    // Funcoes do Banco de Dados
    // ***********************************************************************************************
    private boolean carregaDadosBanco() {
        // Loads everything the screen needs, in a fixed order. Configuration comes first because
        // it shapes the layout and keyboard, then the order header. The item is loaded when
        // editing or created when adding, and the type combo is filled last because its position
        // comes from the item. Any failure stops the chain and is returned through isProcessoOk.
        try {
            // Inicia processo
            this.limpaErro();

            //Carrega banco
            bd = new Banco(getApplicationContext());

            //Carrega configuracao
            configuracao = bd.retornaConfiguracao();

            if (bd.isProcessoOk()) {

                // The caixas and pecas fields show only when the configuration enables them, and
                // their labels come from the configured names. The two row layouts are hidden only
                // when both are off.
                if (configuracao.usaQuantRef()) {
                    lblCaixas.setText(configuracao.getNomeQuantRef());
                } else {
                    lblCaixas.setVisibility(View.GONE);
                    txtCaixas.setVisibility(View.GONE);
                }

                if (configuracao.usaQuantRef2()) {
                    lblPecas.setText(configuracao.getNomeQuantRef2());
                } else {
                    lblPecas.setVisibility(View.GONE);
                    txtPecas.setVisibility(View.GONE);
                }

                if (configuracao.usaQuantRef() || configuracao.usaQuantRef2()) {
                    layoutLabelRef.setVisibility(View.VISIBLE);
                    layoutTextRef.setVisibility(View.VISIBLE);
                } else {
                    layoutLabelRef.setVisibility(View.GONE);
                    layoutTextRef.setVisibility(View.GONE);
                }

                if (isProcessoOk()) {
                    //Se for codigo de fabricante, muda o tipo do teclado, senao numerico
                    if (configuracao.priorizarCodigoFabricante()) {
                        // Fabricante codes may contain letters, so a capitals text keyboard is
                        // used. Otherwise product ids are numeric and a numeric keyboard is used.
                        // carregaProdutoInformado parses the field to match.
                        txtProdutoCodigo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    } else {
                        txtProdutoCodigo.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                } else {
                    txtProdutoCodigo.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                //Carrega pedido selecionado
                pedVenda = bd.retornaPedidoCabecalho(pedidoSelecionado);

                if (bd.isProcessoOk()) {
                    if (pedVenda != null) {
                        //Verifica se eh Edicao ou inclusao.
                        if (pedidoItemSelecionado > 0) {

                            //Carrega o item do pedido passando o id do item e da TABELA DE PRECO
                            pedVendaItem = bd.retornaPedItem(pedidoItemSelecionado, pedVenda.getTabelaAuxiliar());

                            if (bd.isProcessoOk()) {

                                // produtoAtual must hold the loaded product before
                                // carregaProdutoInformado runs again. Otherwise a repeated search
                                // would clear the saved color description.
                                produtoAtual = pedVendaItem.getProduto().get_id();

                                //Codigo de fabricante ou id do produto
                                if (configuracao.priorizarCodigoFabricante()) {
                                    // The code is set before the price and discount fields,
                                    // because its watcher clears them.
                                    txtProdutoCodigo.setText(pedVendaItem.getProduto().getCodigoFabricante());
                                } else {
                                    txtProdutoCodigo.setText(String.valueOf(produtoAtual));
                                }

                                //Nome do produto, ou da cor definida
                                if (pedVendaItem.getDescSuplementar().length() > 0) {
                                    txtProduto.setText(pedVendaItem.getDescSuplementar());
                                } else {
                                    txtProduto.setText(pedVendaItem.getProduto().getNome());
                                }
                                lblUnidade.setText("Uni: " + pedVendaItem.getProduto().getUnidade());

                                // Quantity-like fields use four fixed decimals with grouping. For
                                // example, 1234.5 gives 1,234.5000, using the default locale's
                                // separators.
                                DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
                                txtQtdItem.setText(df.format(pedVendaItem.getQuantidade()));

                                // Zero counts leave the field blank instead of showing zero.
                                if (pedVendaItem.getCaixas() != 0) {
                                    txtCaixas.setText(df.format(pedVendaItem.getCaixas()));
                                }

                                if (pedVendaItem.getPecas() != 0) {
                                    txtPecas.setText(df.format(pedVendaItem.getPecas()));
                                }

                                txtUnitario.setText(df.format(pedVendaItem.getValor()));

                                txtDescontoPerc.setText(df.format(pedVendaItem.getDescontoPerc()));
                                // The format is reassigned to two decimals for money fields:
                                // discount value, total and taxes.
                                df = new DecimalFormat("###,###,###,##0.00");
                                txtDescontoVlr.setText(df.format(pedVendaItem.getDescontoValor()));

                                txtTotal.setText(df.format(pedVendaItem.getTotal()));

                                lblIPI.setText("IPI: " + df.format(pedVendaItem.getValorIPI()));
                                lblST.setText("ST: " + df.format(pedVendaItem.getValorST()));
                                txtTotalComImpostos.setText(df.format(pedVendaItem.getTotalComImpostos()));

                                // The stored rates are kept, so a save without any recalculation
                                // writes them back unchanged.
                                aliquotaST = pedVendaItem.getAliqST();
                                aliquotaIPI = pedVendaItem.getAliqIPI();

                                txtObservacao.setText(pedVendaItem.getObservacao());

                                txtProdutoCodigo.requestFocus();

                                // calculaResultado is not gated by calculaQuants, so the margin
                                // labels are correct while the other calculations are still
                                // disabled.
                                calculaResultado();

                            } else {
                                addErro(bd.getMensagemErro());
                            }
                        } else {
                            //INclusao de novo item (seta o id do pedido)
                            pedVendaItem = new PedVendaItem();

                            pedVendaItem.setPedVenda_id(pedidoSelecionado);
                            //Normal por padrao
                            pedVendaItem.setTipoVendaItem(1);

                            // -1 marks "no product yet". The save check produtoAtual <= 0 relies
                            // on this.
                            produtoAtual = -1;
                        }
                        carregaComboTipo();
                    } else {
                        addErro("Problemas ao carregar o cabecalho do pedido.\nTente novamente!!!");
                    }
                } else {
                    addErro(bd.getMensagemErro());
                }
            } else {
                addErro(bd.getMensagemErro());
            }
        } catch (Exception er) {
            addErro(er.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Both length checks pass for any text, so the result depends only on whether the description
     * holds the "NAO ENCONTRADO" marker that carregaProdutoInformado writes for an unknown code.
     */
    public boolean produtoValido() {
        boolean valido = false;
        try {
            if ((txtProdutoCodigo.getText().toString().length() >= 0) && (txtProduto.getText().toString().length() >= 0) && (!txtProduto.getText().toString().equals("NAO ENCONTRADO"))) {
                valido = true;
            }

        } catch (Exception ex) {
          valido = false ;
        }
        return valido;
    }

    public void carregaComboTipo() {
        try {
            // List order fixes the positions the rest of the class tests: 0 Normal, 1 Troca, 2
            // Doacao. gravaDadosBanco stores position + 1 as the item type.
            ArrayList<String> lstTipo = new ArrayList<String>();

            //Tipos normais
            lstTipo.add("Normal");
            lstTipo.add("Troca");
            lstTipo.add("Doacao");

            //Montar ArrayAdapter com a lista de ADAPTER DE COMBOBOX
            SpinnerAdapterBasico adapterTipos = new SpinnerAdapterBasico(this, lstTipo);


            if (bd.isProcessoOk()) {
                //Alimenta o combo do layout
                cmbTipo.setAdapter(adapterTipos);

                //Seleciona posicao do combobox
                int pos = -1;
                // Converts the stored type to a position. Type 3 gives position 2, "Doacao"; type
                // 0 gives -1, which is raised to 0 below.
                if (pedVendaItem.getTipoVendaItem() >= 0) {
                    pos = pedVendaItem.getTipoVendaItem() - 1;
                }

                pos = (pos < 0 ? 0 : pos);
                cmbTipo.setSelection(pos);

            } else {
                addErro(bd.getMensagemErro());
            }

        } catch (Exception er) {
            // After an exception the combo is left without an adapter, and the error is recorded
            // for onCreate to show.
            cmbTipo.setAdapter(null);
            addErro("Erro carregaComboTipo().\n " + er.getMessage());
        }

    }

    /**
     * Resolves the code in txtProdutoCodigo into a Produto on pedVendaItem and updates
     * description, unit, default quantity and, when empty, the price. An empty code does nothing.
     * An unknown code clears the field and shows the NAO ENCONTRADO marker.
     */
    public boolean carregaProdutoInformado() {

        try {
          this.limpaErro();

            //Limpa os erros do banco antes da consulta
            bd.limpaErro();

            if (bd.isProcessoOk()) {
                if (txtProdutoCodigo.getText().toString().length() > 0) {//Apenas chama o retorna produto se tiver algo informado

                    //Se for codigo de fabricante, carrega pelo codigo de fabricante, senao pelo id
                    if (configuracao.priorizarCodigoFabricante()) {
                        pedVendaItem.setProduto(bd.retornaProduto(txtProdutoCodigo.getText().toString(), pedVenda.getTabelaAuxiliar()));
                    } else {
                        // Integer.parseInt throws on non-numeric or too-long text. The catch below
                        // then marks the product as not found.
                        pedVendaItem.setProduto(bd.retornaProduto(Integer.parseInt(txtProdutoCodigo.getText().toString()), pedVenda.getTabelaAuxiliar()));
                    }

                    if (bd.isProcessoOk()) {
                        if (pedVendaItem.getProduto() == null) {
                            produtoAtual = -1;
                            // Clearing the code fires its watcher, which also clears price and
                            // discounts. produtoAtual -1 makes a later save fail with "Escolha um
                            // produto".
                            txtProdutoCodigo.setText("");
                            txtProduto.setText("NAO ENCONTRADO");
                            lblUnidade.setText("Uni: ");
                        } else {
                            //Se o produto tiver alterado ou seja, novo limpa a desc suplementar
                            if (produtoAtual != pedVendaItem.getProduto().get_id()) {
                                pedVendaItem.setDescSuplementar("");
                            }

                            //Atualiza para o atual
                            produtoAtual = pedVendaItem.getProduto().get_id();

                            //Nome do produto, ou da cor definida
                            if (pedVendaItem.getDescSuplementar().length() > 0) {
                                txtProduto.setText(pedVendaItem.getDescSuplementar());
                            } else {
                                txtProduto.setText(pedVendaItem.getProduto().getNome());
                            }
                            lblUnidade.setText("Uni: " + pedVendaItem.getProduto().getUnidade());
                            DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");

                            // An empty quantity defaults to 1. An existing quantity is kept when
                            // the product changes.
                            if (txtQtdItem.getText().toString().length() <= 0) {
                                txtQtdItem.setText(df.format(1));
                            }

                            //Coloca preco do produto se nenhum estiver preenchido
                            if(txtUnitario.getText().toString().length() <= 0){
                                setaPrecoVendaTabela();
                            }
                        }
                    } else {
                        addErro(bd.getMensagemErro());
                    }
                }
            } else {
                addErro(bd.getMensagemErro());
            }
        } catch (Exception er) {
            // Any failure, including a parse error, is shown as "not found". The code field is
            // cleared, and its watcher clears price and discounts.
            addErro("Erro carregaProdutoInformado().\n " + er.getMessage());
            txtProdutoCodigo.setText("");
            txtProduto.setText("NAO ENCONTRADO");
            lblUnidade.setText("Uni:");
        }
        return isProcessoOk();

    }

    /**
     * Applies the color picked in the color table. It records the color id on the item and builds
     * the description from product name and color name; for example, product "A" and color "B"
     * give "A-B". That description is shown and later saved as the product name.
     */
    public boolean carregaCorProduto(int corIdSel) {
        try {
            // Inicia processo
            limpaErro();

            if (corIdSel > 0) {//Apenas carrega a cor se alguma foi selecionada
                ProdTabelaCor prodCor = bd.retornaProdTabelaCor(corIdSel);

                if (bd.isProcessoOk()) {
                    if (prodCor != null) {
                        pedVendaItem.setTabelaCorItem_id(prodCor.get_id());
                        pedVendaItem.setDescSuplementar(pedVendaItem.getProduto().getNome()+"-"+prodCor.getNome());

                        txtProduto.setText(pedVendaItem.getDescSuplementar());
                    }

                } else {
                    addErro(bd.getMensagemErro());
                }
            }
        } catch (Exception er) {
            addErro("Erro carregaCorProduto().\n " + er.getMessage());
        }
        return isProcessoOk();
    }

    private boolean gravaDadosBanco() {

        // Saves the screen into pedVendaItem after validation. The product is reloaded and totals
        // recomputed first, so the checks see current values. Each failed rule adds one line to
        // mensagemErro, and the write happens only when no rule failed.
        try {
            // Inicia processo
            this.limpaErro();

            if (isProcessoOk()) {
                //Carrega produto informado para garantir produto existente
                carregaProdutoInformado();

                //Totaliza tela para garantir o total atual
                totaliza();

                // Valida dados montados para gravacao
                if (isProcessoOk()) {
                    // produtoAtual is -1 when no product was found and 0 when none was loaded, so
                    // both block the save.
                    if ((txtProdutoCodigo.getText().toString().length() == 0) || (produtoAtual <= 0)) {
                        addErro("- Escolha um produto\n");
                    }

                    if (produtoValido()== false) {
                        addErro("- Escolha um produto valido.\n");
                    }

                    if (txtQtdItem.getText().toString().length() == 0) {
                        addErro("- Informe a quantidade.\n");
                    }
                    if (BibGeral.converteStringDoubleNull(txtQtdItem.getText().toString(),4) == 0){
                        addErro("- Informe uma quantidade diferente de zero.\n");
                    }

                    // Only Normal items have a computed total; a total can go below zero only when
                    // the discount value is larger than quantity times price.
                    if (BibGeral.converteStringDoubleNull(txtTotal.getText().toString(),4) < 0){
                        addErro("- O total nao pode ser menor que zero.\n");
                    }

                    //Verifica se tem configuracao de cor e se a cor foi definida
                    try {
                        // A product with a color table needs a chosen color. Any exception, such
                        // as no product loaded, skips only this check.
                        if ((pedVendaItem.getProduto().getTabelaCor()>0) && (pedVendaItem.getTabelaCorItem_id() == 0)){
                            addErro("- E obrigatorio escolher uma cor para esse produto (Clique novamente em pesquisar).\n");
                        }
                    }catch (Exception er){
                    }

                    // Positions 1 and 2 are Troca and Doacao. Such items must carry no price and
                    // no discount, and each later check runs only if the earlier ones passed, so
                    // at most one of these messages appears.
                    if  (cmbTipo.getSelectedItemPosition() > 0){
                        if (BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(),4) > 0){
                            String tipo = "- Produto do tipo ";

                            if (cmbTipo.getSelectedItemPosition() == 1) {
                                tipo = tipo + "Troca";
                            }else if (cmbTipo.getSelectedItemPosition() == 2) {
                                tipo = tipo + "Doacao";
                            }
                            addErro(tipo +" nao pode possuir valor.\n");
                        }

                        if (isProcessoOk()){//Nao rodar se ja deu erro
                            if (BibGeral.converteStringDoubleNull(txtDescontoPerc.getText().toString(),4) > 0){
                                String tipo = "- Produto do tipo ";

                                if (cmbTipo.getSelectedItemPosition() == 1) {
                                    tipo = tipo + "Troca";
                                }else if (cmbTipo.getSelectedItemPosition() == 2) {
                                    tipo = tipo + "Doacao";
                                }
                                addErro(tipo +" nao pode possuir desconto percentual.\n");
                            }
                        }

                        if (isProcessoOk()){//Nao rodar se ja deu erro
                            if (BibGeral.converteStringDoubleNull(txtDescontoVlr.getText().toString(),2) > 0){
                                String tipo = "- Produto do tipo ";

                                if (cmbTipo.getSelectedItemPosition() == 1) {
                                    tipo = tipo + "Troca";
                                }else if (cmbTipo.getSelectedItemPosition() == 2) {
                                    tipo = tipo + "Doacao";
                                }
                                addErro(tipo +" nao pode possuir valor de desconto.\n");
                            }
                        }
                    } else {//Produto do tipo Normal - valida os valores
                        // Normal items need a non-zero unit price.
                        if (txtUnitario.getText().toString().length() == 0) {
                            addErro("- Informe o valor unitario.\n");
                        }
                        //Verifica se eh diferente de zero
                        if (BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(),4) == 0){
                            addErro("- Informe um valor unitario diferente de zero.\n");
                        }

                        //Sem permissao para alterar o valor, o preco informado nao pode ser menor que o da tabela
                        if (!configuracao.alterarValor() && (txtUnitario.getText().toString().length() > 0)) {
                            double precoTabela = retornaPrecoVendaTabela();
                            double precoInformado = BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(),2);

                            if (precoInformado < precoTabela){

                                DecimalFormat df = new DecimalFormat("###,###,###,##0.00");

                                addErro("- O valor unitario informado (" + df.format(precoInformado) + ") e menor que o permitido (" + df.format(precoTabela) + ").\n");
                            }
                        }

                        //Se bloqueia a venda abaixo do valor minimo do produto - Valida se o preco digitado eh abaixo do configurado no produto
                        if (configuracao.bloquearVendaAbaixoMinimo() && (txtUnitario.getText().toString().length() > 0)) {

                            double precoInformado = BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(),2);

                            if (precoInformado < pedVendaItem.getProduto().getValorMinimo()){

                                DecimalFormat df = new DecimalFormat("###,###,###,##0.00");

                                addErro("- O valor de venda abaixo do minimo. Valor: " + df.format(precoInformado) + "\n");
                            }
                        }
                    }

                    //Se nao ocorreu erro - Grava
                    if (isProcessoOk()) {

                        //Suplementa dados referentes ao produto selecionado
                        Produto produto = new Produto();
                        // The item is saved with a new Produto holding only the id and the shown
                        // name. That name may be the color description, and the loaded product's
                        // other data is not carried over.
                        produto.set_id(produtoAtual);
                        produto.setNome(txtProduto.getText().toString());

                        pedVendaItem.setProduto(produto);
                        pedVendaItem.setQuantidade(BibGeral.converteStringDoubleNull(txtQtdItem.getText().toString(),4));
                        pedVendaItem.setCaixas(BibGeral.converteStringDoubleNull(txtCaixas.getText().toString(),4));
                        pedVendaItem.setPecas(BibGeral.converteStringDoubleNull(txtPecas.getText().toString(),4));

                        // The inverse of carregaComboTipo: position 0, 1 or 2 becomes type 1, 2 or
                        // 3.
                        int tipo = cmbTipo.getSelectedItemPosition()+1;
                        pedVendaItem.setTipoVendaItem(tipo);

                        //Zera o valor se for diferente de NORMAL
                        pedVendaItem.setValor(0);
                        if (tipo <=1) {//Grava o preco se for do tipo normal
                            pedVendaItem.setValor(BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(),4));
                        }
                        pedVendaItem.setDescontoPerc(BibGeral.converteStringDoubleNull(txtDescontoPerc.getText().toString(),4));
                        pedVendaItem.setDescontoValor(BibGeral.converteStringDoubleNull(txtDescontoVlr.getText().toString(),2));
                        pedVendaItem.setTotal(BibGeral.converteStringDoubleNull(txtTotal.getText().toString(),2));
                        pedVendaItem.setObservacao(txtObservacao.getText().toString());

                        // The order id is set again, so both new and edited items point at the
                        // order that opened the screen.
                        pedVendaItem.setPedVenda_id(pedidoSelecionado);

                        //Impostos gravados com o item
                        pedVendaItem.setAliqST(aliquotaST);
                        pedVendaItem.setAliqIPI(aliquotaIPI);
                        // Tax values are read back from the label text after removing the "ST: "
                        // or "IPI: " prefix. Both the visible and the hidden tax views feed the
                        // save this way.
                        pedVendaItem.setValorST(BibGeral.converteStringDoubleNull(lblST.getText().toString().replace("ST: ","").trim(),2));
                        pedVendaItem.setValorIPI(BibGeral.converteStringDoubleNull(lblIPI.getText().toString().replace("IPI: ","").trim(),2));
                        pedVendaItem.setTotalComImpostos(BibGeral.converteStringDoubleNull(txtTotalComImpostos.getText().toString(),2));

                        //Atualiza o pedido Item
                        bd.atualizaPedidoItemTela(pedVendaItem);

                        if (!bd.isProcessoOk()) {
                            addErro(bd.getMensagemErro());
                        }

                    }
                }
            }
        } catch (Exception er) {
            addErro("Erro ao salvar o item do pedido.\n " + er.getMessage());
        }

        return isProcessoOk();
    }


    // =============================================================================================
    //   Eventos Personalizados - Aplicar descontos, realizar totais etc
    // =============================================================================================
    private void totaliza () {

        // Writes the line total and then refreshes margin and taxes. Only Normal items get a
        // total; other types show 0. For example, quantity 10, price 5 and discount 5 give 50 - 5
        // = 45.00.
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");

        //Ignora totalizacoes iniciais
        if (calculaQuants) {

            double total = 0;
            // A parse failure leaves total at 0 and does not stop the margin and tax updates
            // below.
            try{

                if  (cmbTipo.getSelectedItemPosition() <= 0){
                    total = (BibGeral.converteStringDoubleNull(txtQtdItem.getText().toString(),4) *
                             BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(),4)) -
                             BibGeral.converteStringDoubleNull(txtDescontoVlr.getText().toString(),2);
                }
            }catch (Exception er){
            }

            try {
                txtTotal.setText(df.format(total));
            } catch (Exception ex) {
                total = 0;
                txtTotal.setText(df.format(total));
            }

            // Margin and taxes read the same fields again, not the total just written, so they
            // stay consistent even if txtTotal failed to update.
            calculaResultado();
            calculaImpostos();
        }
    }

    /**
     * Shows profit and net margin for Normal items whose product has a non-zero cost; every other
     * case shows the zero texts set first. Example: quantity 10, price 5, discount 5 give total
     * 45; cost 3 gives 30; markup 10% gives 4.50; result 10.50; margin 10.50 / 45 × 100 = 23.33%.
     */
    private void calculaResultado (){
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");

        try{
            lblResultado.setText("Result.:0,00");
            lblMargemLiq.setText("Margem Liq.: 00,00 %");

            //Resultado
            double resultado = 0;
            //Margem
            double margemLiq = 0;

            if (pedVendaItem != null && pedVendaItem.getProduto() != null && pedVendaItem.getProduto().getVlrCusto() != 0 && cmbTipo.getSelectedItemPosition() <= 0) {
                //calcula resultado - (total - (Custo unitario * quantidade) - (percentual markup * total))
                double qtd = BibGeral.converteStringDoubleNull(txtQtdItem.getText().toString(),4);
                double total = (BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(),4) * qtd) - BibGeral.converteStringDoubleNull(txtDescontoVlr.getText().toString(),2);

                resultado = total - (qtd * pedVendaItem.getProduto().getVlrCusto()) - (pedVendaItem.getProduto().getPercentualMarkup() * total / 100);

                //Calculo da margem, caso o total seja diferente de 0
                if (total != 0){
                    margemLiq = (resultado / total) * 100;
                }

                lblResultado.setText("Result.: " + df.format(resultado));
                lblMargemLiq.setText("Margem Liq.: " + df.format(margemLiq) + " %");
            }

        }catch (Exception ex){
            lblResultado.setText("Result.:0,00");
            lblMargemLiq.setText("Margem Liq.: 00,00 %");
        }
    }

    /**
     * Returns the table price only for Normal items and only after onCreate has finished.
     * Otherwise, and on any exception such as no product loaded, it returns 0. The table is the
     * one the order chooses, depending on whether the configuration allows changing the price
     * table.
     */
    private double retornaPrecoVendaTabela() {
        double preco = 0;
        if (calculaQuants) {
            try {
                if  (cmbTipo.getSelectedItemPosition() <= 0){
                    //Preco de venda da tabela, passando a tabela selecionada, se permitir muda entre tab preco
                    preco = pedVendaItem.getPrecoTabela(pedVenda.getTabelaPedido(configuracao.podeAlterarTabelaPreco()));
                }
            } catch (Exception ex) {
                preco = 0;
            }
        }
        return preco;
    }

    /**
     * Writes the table price into the unit price field. That write fires the unit watcher, which
     * recomputes discount value and totals. It does nothing while calculaQuants is false and
     * returns the current error state.
     */
    private boolean setaPrecoVendaTabela() {
        double preco;
        if (calculaQuants) {

            DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");

            //Preco de venda da tabela, passando a tabela selecionada, se permitir muda entre tab preco
            preco = retornaPrecoVendaTabela();
            try {
                txtUnitario.setText(df.format(preco));
            } catch (Exception ex) {
                preco = 0;
                txtUnitario.setText(df.format(preco));
            }
        }
        return isProcessoOk();
    }

    /**
     * Opens the color table only when the product has one (id > 0). The chosen color comes back
     * with result code 501 and is applied by carregaCorProduto. Skipped when an earlier step
     * failed.
     */
    private boolean listaTabelaCores() {
        if (isProcessoOk()) {
            try {
                if (pedVendaItem.getProduto().getTabelaCor() > 0) {
                    Intent iC;
                    iC = new Intent(this, ProdutoConsultaTabelaCor.class);
                    iC.putExtra("TABELACOR_ID", pedVendaItem.getProduto().getTabelaCor());

                    startActivityForResult(iC, 0);
                }
            } catch (Exception ex) {
                Mensagem.aviso(this, "Erro ao selecionar tabela de cores...\n" + ex.getMessage());
            }
        }
        return isProcessoOk();
    }

    /**
     * Derives the quantity from the caixas field by dividing by the product's first net weight.
     * For example, 2 caixas with weight 0.5 give 4.0000. An empty or zero field, no product, or a
     * zero weight writes 0.0000 into quantity.
     */
    private boolean converteCaixas() {
        double qCx = 0;
        DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
        if (calculaQuants) {
            try {
                double qCixas = BibGeral.converteStringDoubleNull(txtCaixas.getText().toString(), 4);

                //Se estiver preenchido calcula, senao segue zerado
                if ((qCixas > 0) && (pedVendaItem != null) && (pedVendaItem.getProduto() != null) && (pedVendaItem.getProduto().getPesoLiquido1() != 0)) {
                    //Converte as caixas em quantidade apenas se o peso liquido 1 do produto for diferente de 0
                    qCx = qCixas / pedVendaItem.getProduto().getPesoLiquido1();
                }
            } catch (Exception ex) {
                qCx = 0;
            }

            try {
                // Writing the quantity fires the quantity watcher, so the discount value and
                // totals follow the new quantity.
                txtQtdItem.setText(df.format(qCx));
            } catch (Exception ex) {
                qCx = 0;
                txtQtdItem.setText(df.format(qCx));
            }
        }
        return isProcessoOk();
    }

    /**
     * Same as converteCaixas but divides the pecas field by the product's second net weight. For
     * example, 12 pecas with weight 4 give 3.0000.
     */
    private boolean convertePecas() {
        double qPc = 0;
        DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
        if (calculaQuants) {
            try {
                double qPecas = BibGeral.converteStringDoubleNull(txtPecas.getText().toString(), 4);

                //Se estiver preenchido calcula, senao segue zerado
                if ((qPecas > 0) && (pedVendaItem != null) && (pedVendaItem.getProduto() != null) && (pedVendaItem.getProduto().getPesoLiquido2() != 0)) {
                    //Converte as pecas em quantidade apenas se o peso liquido 2 do produto for diferente de 0
                    qPc = qPecas / pedVendaItem.getProduto().getPesoLiquido2();
                }
            } catch (Exception ex) {
                qPc = 0;
            }

            try {
                txtQtdItem.setText(df.format(qPc));
            } catch (Exception ex) {
                qPc = 0;
                txtQtdItem.setText(df.format(qPc));
            }
        }
        return isProcessoOk();
    }

    /**
     * Recomputes ST, IPI and the total with taxes. It first resets the labels and both rates, so
     * non-Normal items, missing data and errors all end at zero.
     */
    private void calculaImpostos() {
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");

        try{

            lblIPI.setText("IPI: 0,00");
            lblST.setText("ST: 0,00");

            txtTotalComImpostos.setText("0,00");

            aliquotaST = 0;
            aliquotaIPI = 0;

            //Se tiver itens validos iniciados (inclusive produto) e o tipo for Normal, executa
            if ((pedVenda != null) && (pedVendaItem != null) && (pedVendaItem.getProduto() != null) && (cmbTipo.getSelectedItemPosition() <= 0)) {
                //Carrega as variaveis
                double qtdItem = BibGeral.converteStringDoubleNull(txtQtdItem.getText().toString(),4);
                double precoUnit = BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(),4);
                double vlrDesconto = BibGeral.converteStringDoubleNull(txtDescontoVlr.getText().toString(),2);
                double vlrTotal = 0;
                double baseCalculo = 0;

                // ST is always charged on the discounted base; IPI uses that base only when
                // ipiBaseSobreTotal is on.
                vlrTotal = qtdItem * precoUnit;
                //Base de calculo com o desconto
                baseCalculo = vlrTotal - vlrDesconto;

                double vlrST = 0;
                double vlrIPI = 0;

                //Caso possua a tabela de preco do produto, faz o calculo
                if (pedVendaItem.getProduto().getProdTabelaPreco() != null) {

                    aliquotaST = pedVendaItem.getProduto().getProdTabelaPreco().getAliquotaSTTabela(pedVenda.getTabelaPedido(configuracao.podeAlterarTabelaPreco()));
                    aliquotaIPI = pedVendaItem.getProduto().getProdTabelaPreco().getAliquotaIPITabela(pedVenda.getTabelaPedido(configuracao.podeAlterarTabelaPreco()));

                    //Calcula o st
                    vlrST = BibGeral.arredondar(aliquotaST * baseCalculo / 100, 2);

                    //Calcula o ipi: sobre a base com desconto se configurado, senao sobre o bruto
                    if (configuracao.ipiBaseSobreTotal() == true) {
                        // Example: quantity 10 at 5 with discount 5 gives base 45. ST at 10% is
                        // 4.50. IPI at 5% is 2.25 on the base, or 2.50 on the gross 50 when
                        // ipiBaseSobreTotal is off.
                        vlrIPI = BibGeral.arredondar(aliquotaIPI * baseCalculo / 100, 2);
                    }else{
                        vlrIPI = BibGeral.arredondar((vlrTotal * aliquotaIPI / 100), 2);
                    }
                }else{
                    aliquotaST = 0;
                    aliquotaIPI = 0;
                }

                //Total com IPI + ST e Descontos
                double vlrImpostos = 0;
                // The shown total adds both taxes to the discounted base. For the example above:
                // 45 + 2.25 + 4.50 = 51.75.
                vlrImpostos = baseCalculo + vlrIPI + vlrST;

                lblIPI.setText("IPI: " + df.format(vlrIPI));
                lblST.setText("ST: " + df.format(vlrST));

                txtTotalComImpostos.setText(df.format(vlrImpostos));
            }
        }catch (Exception ex){
            lblIPI.setText("IPI: 0,00");
            lblST.setText("ST: 0,00");

            txtTotalComImpostos.setText("0,00");

            aliquotaST = 0;
            aliquotaIPI = 0;
        }
    }

    /**
     * Turns a barcode into a product code, with fabricante or id form chosen by the configuration.
     * It puts the code in the product field and runs the same path as pressing the search button.
     * The barcode field is cleared at the end in every case, ready for the next read.
     */
    public void leCodigoBarras (String codigoLido){
        String prodCodigo;
        try {
            prodCodigo = bd.retornaCodProdutoCodigoBarras(codigoLido,configuracao.priorizarCodigoFabricante());

            // Succeeds only when bd raised no error and returned a non-empty code.
            if (bd.isProcessoOk() && (prodCodigo.length() > 0)) {
                txtProdutoCodigo.setText(prodCodigo);

                // performClick reaches the search listener only when onCreate attached it, which
                // requires the data to have loaded.
                btnPesquisarProduto.performClick();
            } else {
                // A message from bd is shown when one exists. Otherwise a generic message with the
                // read code appended is shown, and focus returns to the barcode field.
                if (bd.getMensagemErro().length() > 0) {
                    Mensagem.erro(this, bd.getMensagemErro());
                } else {
                    Mensagem.erro(this, "Erro ao ler c\u00c3\u00b3digo de barras" + codigoLido);
                }

                txtCodBarras.requestFocus();
            }

        }catch (Exception er){
            Mensagem.erro(this,"Erro leCodigoBarras .\n " + er.getMessage());
        }

        //Limpa o campo ao ler
        txtCodBarras.setText("");
    }

    /**
     * Derives the discount value from quantity × price × percent / 100 for Normal items; other
     * types write 0. For example, 10 × 5 × 10% gives 5.00. The flag is set while writing, so the
     * value field's watcher does not derive the percent back, and finally resets it even after an
     * exception.
     */
    private void calculaDescontoValor (){
        try {
            DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
            //Ignora totalizacoes iniciais
            if (calculaQuants) {
                lCalculandoDescontoValor = true;

                double valorDesconto = 0;
                try {
                    if (cmbTipo.getSelectedItemPosition() <= 0) {
                        valorDesconto = (BibGeral.converteStringDoubleNull(txtQtdItem.getText().toString(), 4) *
                                BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(), 4) *
                                BibGeral.converteStringDoubleNull(txtDescontoPerc.getText().toString(), 2)) / 100;
                    }
                } catch (Exception er) {
                }

                try {
                    txtDescontoVlr.setText(df.format(valorDesconto));
                } catch (Exception ex) {
                    valorDesconto = 0;
                    txtDescontoVlr.setText(df.format(valorDesconto));
                }
            }
        }finally {
            lCalculandoDescontoValor = false;
        }
    }
    /**
     * Derives the percent from the discount value over quantity × price, with four decimals. For
     * example, 5 over 10 × 5 = 50 gives 10.0000. A zero gross total leaves the percent at 0. The
     * flag is set while writing, so the percent watcher does not recompute the value, and finally
     * resets it.
     */
    private void calculaDescontoPerc () {
        try {
            DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
            //Ignora totalizacoes iniciais
            if (calculaQuants) {
                lCalculandoDescontoPerc = true;

                double percDesconto = 0;
                try {
                    if (cmbTipo.getSelectedItemPosition() <= 0) {
                        double qtdItem = BibGeral.converteStringDoubleNull(txtQtdItem.getText().toString(), 4);
                        double precoUnit = BibGeral.converteStringDoubleNull(txtUnitario.getText().toString(), 4);
                        double vlrDesconto = BibGeral.converteStringDoubleNull(txtDescontoVlr.getText().toString(), 2);
                        double vlrTotal = 0;

                        vlrTotal = qtdItem * precoUnit;

                        //Calcula o percentual em cima do total
                        if (vlrTotal != 0) {
                            percDesconto = ((vlrDesconto / vlrTotal)) * 100;
                        }
                    }
                } catch (Exception er) {
                }

                try {
                    txtDescontoPerc.setText(df.format(percDesconto));
                } catch (Exception ex) {
                    percDesconto = 0;
                    txtDescontoPerc.setText(df.format(percDesconto));
                }
            }
        }finally {
            lCalculandoDescontoPerc = false;
        }
    }
}
