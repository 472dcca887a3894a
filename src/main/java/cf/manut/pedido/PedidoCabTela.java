/*
 * Activity that edits the header of a sales order. It loads the order from the Banco helper, or
 * creates a new PedVenda in memory, and fills the form from it. The user picks a customer and a
 * payment method either by typing codes or through consultation screens, whose results come back
 * in onActivityResult. gravaDadosBanco validates the form, copies it into pedVenda and writes it
 * back, and opening the item screen always saves first. Shared state: pedVenda is the in-memory
 * order, pedidoSelecionado is its id (0 while unsaved), and processoOk/mensagemErro collect errors
 * so that later steps skip once one fails.
 */
package cf.manut.pedido;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.CliFor;
import cf.bean.Configuracao;
import cf.bean.FormaPagamento;
import cf.bean.PedVenda;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.bib.SpinnerAdapterBasico;
import cf.cons.cliente.ClienteConsulta;
import cf.cons.cliente.ClienteConsultaTela;
import cf.cons.formapag.FormaPagConsulta;
import cf.princ.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PedidoCabTela extends AppCompatActivity {

	/**
	 * Created in carregaDadosBanco and closed in onStop; it reports failures through its own
	 * isProcessoOk/getMensagemErro, which callers check after each query instead of relying on
	 * exceptions.
	 */
	private Banco bd;
	
	private TextView lblPedidoId, lblDataPedido;
	private TextView lblTotalItens, lblDesconto, lblCountItens;
	private TextView lblIPITotal, lblSTTotal, lblTotalComImpostosValorCab;
	private EditText txtClienteCodigo, txtCliente, memoObservacao, memoObservacaoSimples;
	private EditText txtFormaPagCod, txtFormaPagNome;
	private EditText txtDataPrevisao;
	private RadioGroup rgTipo;
	private RadioButton rbTipoPed, rbTipoOrc, rbTipoTransf;
	private TextView lblTipoDocumento;
	private CheckBox chkNegociacao;
	private Button btnPesquisarCliente, btnPesquisarFormapag, btnInfoCliente, btnProdutos, btnSalvar;
	private Button btnSetarDataPrevisao, btnLimparDataPrevisao;
    private TextView lblTabelaAuxiliar;
    private Spinner cmbTabelaAuxiliar;
    private LinearLayout LinhaSepTabelaAuxiliar;
    /**
     * Backing list for cmbTabelaAuxiliar; each entry is a display string from which
     * BibGeral.retornaCodigoStringComboAlternativo extracts the numeric table code.
     */
    private ArrayList<String> listaTabelaAuxiliar;
    private LinearLayout layoutLinhaImpostos, layoutLinhaTotaisComImpostos;
	
	/**
	 * Error state shared by every method here: processoOk turns false on the first addErro and
	 * stays false until limpaErro, so chained steps test isProcessoOk to stop after a failure.
	 */
	private boolean processoOk;
	private String mensagemErro;
	/**
	 * Stays 0 for an order that has not been saved yet; totals and the header reload in
	 * onActivityResult only run once this is positive, which gravaDadosBanco sets after a
	 * successful save.
	 */
	int pedidoSelecionado;
	private PedVenda pedVenda;
	private Configuracao configuracao;
	/**
	 * Set by the customer-code text watcher and the customer search button, consumed and cleared
	 * by setaFormaPagamentoCliente, so the payment method is only re-derived after the customer
	 * may have changed.
	 */
	private boolean setarFormaPagamentoCliente;
	
	public boolean isProcessoOk(){
		return this.processoOk;
	}
	
	public void setMensagemErro(String vlr){
		this.mensagemErro = vlr;
	}
	
	public String getMensagemErro(){
		return this.mensagemErro;
	}
	
	/**
	 * Messages are appended after a newline, so after limpaErro the text starts with "\n"; the
	 * return value is always false, letting callers write "return addErro(...)".
	 */
	private boolean addErro(String vlr){
		this.mensagemErro = this.mensagemErro + "\n" + vlr;
		this.processoOk = false;
		return isProcessoOk();
	}
	
	/**
	 * Resets the error state at the start of a new user action; most entry points call it first so
	 * messages from an earlier action are not shown again.
	 */
	private boolean limpaErro(){
		try {
			this.processoOk = true;
			this.setMensagemErro("");			
		} catch (Exception e) {
			this.addErro(e.getMessage());
		}
		return isProcessoOk();
	}
	
	/**
	 * Order matters here: views are bound first, then carregaDadosBanco loads configuration and
	 * the order, and only when that succeeds are listeners attached and the edit lock applied,
	 * because they dereference bd, pedVenda and configuracao.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    	
		setContentView(R.layout.pedidocab);
		try {
			this.limpaErro();
			BibGeral.prefsSalvar(this, "PRODUTOCONSULTA_POSICAO", "-1");
			this.pedidoSelecionado = 0;
			this.pedVenda = null;
			this.setarFormaPagamentoCliente = false;
			
			this.txtClienteCodigo = (EditText) findViewById(R.id.pedidoCab_txtClienteCodigo);
			this.txtCliente = (EditText) findViewById(R.id.pedidoCab_txtCliente);
			this.memoObservacao = (EditText) findViewById(R.id.pedidoCab_memoObservacao);
			this.memoObservacaoSimples = (EditText) findViewById(R.id.pedidoCab_memoObservacaoSimples);
			this.btnPesquisarCliente = (Button) findViewById(R.id.pedidoCab_btnPesquisarCliente);
			this.btnPesquisarFormapag = (Button) findViewById(R.id.pedidoCab_btnPesquisarFormapag);
			this.btnInfoCliente= (Button) findViewById(R.id.pedidoCab_btnInfoCliente);
			this.btnProdutos = (Button) findViewById(R.id.pedidoCab_btnProdutos);
			this.btnSalvar = (Button) findViewById(R.id.pedidoCab_btnSalvar);
			this.txtFormaPagCod = (EditText) findViewById(R.id.pedidoCab_txtFormaPagCod);
			this.txtFormaPagNome = (EditText) findViewById(R.id.pedidoCab_txtFormaPagNome);
			
			this.lblPedidoId = (TextView) findViewById(R.id.pedidoCab_lblPedidoId);
			this.lblDataPedido = (TextView) findViewById(R.id.pedidoCab_lblDataPedido);
			
			this.rbTipoPed = (RadioButton) findViewById(R.id.pedidoCab_rbTipoPed);
			this.rbTipoOrc= (RadioButton) findViewById(R.id.pedidoCab_rbTipoOrc);
			this.rbTipoTransf = (RadioButton) findViewById(R.id.pedidoCab_rbTipoTransf);
			this.txtDataPrevisao = (EditText) findViewById(R.id.pedidoCab_txtDataPrevisao);
			this.btnSetarDataPrevisao = (Button) findViewById(R.id.pedidoCab_btnSetarDataPrevisao);
			this.btnLimparDataPrevisao = (Button) findViewById(R.id.pedidoCab_btnLimparDataPrevisao);
			this.rgTipo = (RadioGroup) findViewById(R.id.pedidoCab_rgTipo);
			this.lblTipoDocumento = (TextView) findViewById(R.id.pedidoCab_lblTipoDocumento);
			
			this.lblTotalItens = (TextView) findViewById(R.id.pedidoCab_lblTotalItens);
			this.lblDesconto = (TextView) findViewById(R.id.pedidoCab_lblDesconto);
			this.lblCountItens = (TextView) findViewById(R.id.pedidoCab_lblCountItens);
			this.lblTabelaAuxiliar = (TextView)findViewById (R.id.pedidoCab_lblTabelaAuxiliar);        	
        	this.LinhaSepTabelaAuxiliar = (LinearLayout)findViewById (R.id.pedidoCab_LinhaSepTabelaAuxiliar);
			
        	this.lblIPITotal = (TextView) findViewById(R.id.pedidoCab_lblIPITotal);
			this.lblSTTotal = (TextView) findViewById(R.id.pedidoCab_lblSTTotal);
			this.layoutLinhaImpostos = (LinearLayout)findViewById (R.id.pedidoCab_layoutLinhaImpostos);
			this.lblTotalComImpostosValorCab = (TextView) findViewById(R.id.pedidoCab_lblTotalComImpostosValorCab);
			this.layoutLinhaTotaisComImpostos = (LinearLayout)findViewById (R.id.pedidoCab_layoutLinhaTotaisComImpostos);
			
        	this.chkNegociacao = (CheckBox) findViewById(R.id.pedidoCab_chkNegociacao);
        	this.cmbTabelaAuxiliar = (Spinner)findViewById (R.id.pedidoCab_cmbTabelaAuxiliar);
            this.listaTabelaAuxiliar = new ArrayList<String>();
			
			// A missing PEDVENDA_ID extra leaves pedidoSelecionado at 0, which makes
			// carregaDadosBanco create a new order instead of loading one.
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				this.pedidoSelecionado = extras.getInt("PEDVENDA_ID");
			} 
			
			this.carregaDadosBanco();
			
			// When loading failed, no listeners are attached and the screen only shows the
			// accumulated error at the end of onCreate.
			if(this.isProcessoOk()){
				/**************/
				/* PESQUISA CLIENTE */	 
				this.btnPesquisarCliente.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						limpaErro();
						setarFormaPagamentoCliente = true;//para vir a forma de pagamento do cliente da tela de consulta, pois nao sei o cliente.
						// A typed code is resolved directly; an empty field opens ClienteConsulta
						// instead, whose choice comes back through onActivityResult with result
						// code 201.
						if(txtClienteCodigo.getText().toString().length()>0){
							carregaClienteInformado();
							if(isProcessoOk()){
								avisoAtrasoCliente();							
							}else{
								Mensagem.erro(PedidoCabTela.this,getMensagemErro());
							}
						}else{
							Intent intent = new Intent(PedidoCabTela.this, ClienteConsulta.class);
							startActivityForResult(intent, 0);
						}
					}
				});

				/**************/
				/* PESQUISA FORMA DE PAGAMENTO */	 
				this.btnPesquisarFormapag.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						limpaErro();
						// A non-numeric customer code falls back to 0, which is still sent as
						// CLIFOR_ID to the payment-method consultation.
						int clienteSelecionado = 0;
						try{
							if(txtClienteCodigo.getText().toString().length() > 0){
								clienteSelecionado = Integer.parseInt(txtClienteCodigo.getText().toString());
							}
						}catch(Exception e){
							clienteSelecionado = 0;
						}
						Intent intent = new Intent(PedidoCabTela.this, FormaPagConsulta.class);
						intent.putExtra("CLIFOR_ID", clienteSelecionado);
						startActivityForResult(intent, 0);
					}
				});	

				/**************/
				/* LANCA PRODUTOS AO PEDIDO */	 
				this.btnProdutos.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// Saving first gives a new order its id; itensPedido does not clear
						// errors, so a failed save keeps processoOk false and the item screen is
						// not opened.
						gravaDadosBanco();
						itensPedido();
						if(!isProcessoOk()){
							Mensagem.erro(PedidoCabTela.this, getMensagemErro());
						}
					}
				});

				/**************/
				/* SALVA */
				this.btnSalvar.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						gravaDadosBanco();
						if(isProcessoOk()){
							Mensagem.aviso(PedidoCabTela.this, "Pedido salvo com sucesso!!");
						}else{
							Mensagem.erro(PedidoCabTela.this, getMensagemErro());
						}
					}
				});		

				/**************/
				/* INFORMACOES DO CLIENTE */	 
				this.btnInfoCliente.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						limpaErro();
						int clienteSelecionado = 0;
						try{
							if(txtClienteCodigo.getText().toString().length() > 0){
								clienteSelecionado = Integer.parseInt(txtClienteCodigo.getText().toString());
							}
						}catch(Exception e){
							clienteSelecionado = 0;
						}
						// Customer details open only for a nonzero numeric code; an empty or
						// invalid code makes the button do nothing.
						if(clienteSelecionado != 0){
							Intent intent = new Intent(PedidoCabTela.this, ClienteConsultaTela.class);
							intent.putExtra("CLIFOR_ID", clienteSelecionado);
							startActivityForResult(intent, 0);
						}
					}
				});		

				/**************/
				/* LIMPAR DATA */
				this.btnLimparDataPrevisao.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						txtDataPrevisao.setText("");
					}
				});

				/**************/
				/* picker de data */
				this.pDateSetListener = new DatePickerDialog.OnDateSetListener() {
					// DEFINE OS VALORES NO TEXTFIELD CASO SEJA PREENCHIDO
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are zero-based, so month + 1 is stored: index 0
						// becomes "01" and index 11 becomes "12"; day and month are padded to two
						// digits and the year to four.
						txtDataPrevisao.setText(BibGeral.strZero(day, 2) +"/"+ BibGeral.strZero(month + 1, 2) +"/"+ BibGeral.strZero(year, 4));
					}
				};

				/**************/
				/* SETAR PICKER */
				this.btnSetarDataPrevisao.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// Uses the deprecated managed-dialog API: onCreateDialog builds the picker
						// the first time, and onPrepareDialog moves it to the field's current date
						// on every later show.
						showDialog(DATE_DIALOG_ID);
					}
				});		

				/**************/
				this.txtClienteCodigo.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						setarFormaPagamentoCliente = true;
                        if(pedVenda!=null){
                            pedVenda.setTabelaAuxiliar(0);
                        }
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,int after) {
						setarFormaPagamentoCliente = true;
                        if(pedVenda!=null){
                            pedVenda.setTabelaAuxiliar(0);
                        }
					}
					@Override
					public void afterTextChanged(Editable s) {
						setarFormaPagamentoCliente = true;
                        if(pedVenda!=null){
                            pedVenda.setTabelaAuxiliar(0);
                        }
					}
				});

				/**************/
	 			this.cmbTabelaAuxiliar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	 				@Override
	 				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	 					// Only positive codes are written to the order; an entry whose code parses
	 					// as 0 or less leaves the order's current auxiliary table unchanged.
	 					int codigo = BibGeral.retornaCodigoStringComboAlternativo((String)cmbTabelaAuxiliar.getItemAtPosition(position));
	 					if(codigo > 0){
                            pedVenda.setTabelaAuxiliar(codigo);
	 					}
	 				}
	 				@Override
	 				public void onNothingSelected(AdapterView<?> arg0) {}
	 			});				
	 			
	 			/***************/
				/* TRAVA PARA ALTERAR OU NAO */
				boolean alterarPedidos = true;
				// Only orders still in situation NTRANSMITIDO can be edited; any other situation
				// disables every input and the save button below.
				if(!pedVenda.getSituacao().equalsIgnoreCase("NTRANSMITIDO")){
					alterarPedidos = false;
				}
				this.txtCliente.setEnabled(alterarPedidos);
				this.memoObservacao.setEnabled(alterarPedidos);
				this.memoObservacaoSimples.setEnabled(alterarPedidos);
				this.btnPesquisarCliente.setEnabled(alterarPedidos);
				this.btnPesquisarFormapag.setEnabled(alterarPedidos);
				this.btnSalvar.setEnabled(alterarPedidos);
				this.rbTipoPed.setEnabled(alterarPedidos);
				this.rbTipoOrc.setEnabled(alterarPedidos);
				this.rbTipoTransf.setEnabled(alterarPedidos);
				this.btnLimparDataPrevisao.setEnabled(alterarPedidos);
				this.btnSetarDataPrevisao.setEnabled(alterarPedidos);
				this.cmbTabelaAuxiliar.setEnabled(alterarPedidos);
				this.chkNegociacao.setEnabled(alterarPedidos);
				
				// On an editable order the payment search follows the configuration flag, with the
				// exception handled inside for customers without a default payment method.
				if(alterarPedidos){
					this.btnPesquisarFormapag.setEnabled(this.configuracao.alterarFormaPagamento());
					if(!this.btnPesquisarFormapag.isEnabled()){
						if(pedVenda != null && pedVenda.getCliFor() != null){
							if(pedVenda.getCliFor().getFormaPagamento() == null || pedVenda.getCliFor().getFormaPagamento().get_id() == 0 ){
								//liberar a forma de pagamento do cliente, porque ele nao tem definido uma opcao padrao
								this.btnPesquisarFormapag.setEnabled(true);
							}
						}
					}
				}else{
					this.btnPesquisarFormapag.setEnabled(false);
				}
				
				/* TABELAS EXTRAS */
				if(!this.configuracao.podeAlterarTabelaPreco()){
					this.cmbTabelaAuxiliar.setVisibility(View.GONE);
					this.lblTabelaAuxiliar.setVisibility(View.GONE);
		        	this.LinhaSepTabelaAuxiliar.setVisibility(View.GONE);
				}	
				
				/* IMPOSTOS */
				if(!this.configuracao.mostraImpostos()){
					this.layoutLinhaImpostos.setVisibility(View.GONE);
					this.layoutLinhaTotaisComImpostos.setVisibility(View.GONE);
				}
				
				/* INICIALIZA O TECLADO INVISIVEL */
				this.txtClienteCodigo.setEnabled(false);			
				// Hides the keyboard now and also sets the window mode so it stays hidden when the
				// screen regains focus.
				InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.txtClienteCodigo.getWindowToken(), 0);	
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				/********************/
				/* AVISO DE ATRASO DO CLIENTE E TOTAIS */		
				this.avisoAtrasoCliente();
				if(this.isProcessoOk()){
					this.carregaTotaisProdutos();
				}
			}
		} catch (Exception e) {
			this.addErro(e.getMessage());
		}
		
		// Errors from any step above, including exceptions caught here, are shown in one dialog.
		if(!this.isProcessoOk()){
			Mensagem.erro(PedidoCabTela.this,getMensagemErro());
		}		
	}
	
    /**
     * Closes the database on every stop and ignores any failure while closing.
     */
    @Override
    public void onStop(){
    	try {
			this.limpaErro();
			this.bd.fechaBanco();	
		} catch (Exception e) {
		}
    	super.onStop();
    }
    
	/**
	 * Handles returns from every screen opened here; after the specific result is applied it
	 * always refreshes the totals and re-reads the header, so changes made on the item screen show
	 * up.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);	
		try {
			limpaErro();
			int idClienteRetornado=0;
			int idFormaPagRetornado=0;			
			// 201/202: retorno da consulta de clientes; 701/702: retorno da consulta de formas de pagamento
			if(resultCode == 201 || resultCode == 202){
				// Codes 202 and 702 leave the returned id at 0, so nothing is applied, but the
				// totals and the header reload below still run.
				if(resultCode == 201){
					idClienteRetornado = intent.getIntExtra("CLIENTECONSULTA_RETORNO", 0);
				}
				if(idClienteRetornado != 0){
					this.txtClienteCodigo.setText(String.valueOf(idClienteRetornado));
					this.carregaClienteInformado();	
					this.avisoAtrasoCliente();
				}				
			}else if(resultCode == 701 || resultCode == 702){
				if(resultCode == 701){
					idFormaPagRetornado = intent.getIntExtra("FORMAPAGCONSULTA_RETORNO", 0);
				}				
				if(idFormaPagRetornado != 0){
					this.setaFormaPagamento(idFormaPagRetornado);
				}
			}
			// Totals come from the database by pedidoSelecionado, so they reflect items saved by
			// PedidoItem.
			if(this.isProcessoOk()){
				this.carregaTotaisProdutos();
			}			
			//RECUPERA O PEDIDO ATUALIZADO
			if(this.isProcessoOk() && this.pedidoSelecionado > 0){
				this.pedVenda = this.bd.retornaPedidoCabecalho(this.pedidoSelecionado);
				if(!this.bd.isProcessoOk()){
					this.addErro(this.bd.getMensagemErro());
				}
			}
			
		} catch (Exception e) {
			this.addErro("Erro ao retornar cliente da consulta.\n "+e.getMessage());
		}
		if(!this.isProcessoOk()){
			Mensagem.erro(PedidoCabTela.this,getMensagemErro());
		}
	}
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//MANIPULACAO DE DADOS
	
	private boolean carregaDadosBanco(){
		// Builds the database helper and reads the configuration before anything else, because
		// every later step and the screen layout depend on them; bd errors are copied into this
		// class's error state.
		try {
			this.limpaErro();
			this.bd = new Banco(getApplicationContext());
			this.configuracao = this.bd.retornaConfiguracao();
			if(this.bd.isProcessoOk()){
				
				/* DEMONSTRA O TIPO DE PEDIDO PARA CONFIGURACOES DIFERENTES */
				if(!this.configuracao.mostraTipoVda()){
					this.lblTipoDocumento.setVisibility(View.GONE);
					this.rgTipo.setVisibility(View.GONE);
				}
				
				// A positive id loads the stored order into the form; otherwise a new order is
				// created in memory and the form is cleared.
				if(this.pedidoSelecionado>0){
					this.pedVenda = this.bd.retornaPedidoCabecalho(this.pedidoSelecionado);
					if(this.bd.isProcessoOk()){
						this.txtClienteCodigo.setText(String.valueOf(this.pedVenda.getCliFor().get_id()));
						this.txtCliente.setText(this.pedVenda.getCliFor().getNome());
						
						// Type letters map to the radio buttons: "O" to rbTipoOrc, "T" to
						// rbTipoTransf, and any other value to rbTipoPed.
						if(this.pedVenda.getTipo().equalsIgnoreCase("O")){
							this.rbTipoOrc.setChecked(true);	
						}else if(this.pedVenda.getTipo().equalsIgnoreCase("T")){
							this.rbTipoTransf.setChecked(true);	
						}else{
							this.rbTipoPed.setChecked(true);	
						}					
						
						this.memoObservacao.setText(this.pedVenda.getObservacao());
						this.memoObservacaoSimples.setText(this.pedVenda.getObservacaoSimples());
						if(this.pedVenda.getDataPrevisao() != null){
							this.txtDataPrevisao.setText(BibGeral.dataParaString(this.pedVenda.getDataPrevisao()));
						}	
						
						this.setaFormaPagamento(this.pedVenda.getFormaPagamento());
						
						this.chkNegociacao.setChecked(this.pedVenda.isEmNegociacao());
					}else{
						this.addErro(this.bd.getMensagemErro());
					}
				}else{
					// New orders start dated now, in situation NTRANSMITIDO so they are editable,
					// with seller id 1, type pedido and negotiation "NAO".
					this.pedVenda = new PedVenda();
					this.pedVenda.setData(new Date());
					this.pedVenda.setSituacao("NTRANSMITIDO");
					this.pedVenda.setVendedor_id(1);
					
					this.txtClienteCodigo.setText("");
					this.txtCliente.setText("");
					// Looking up id 0 yields no form with a positive id, so both payment fields
					// end up blank.
					this.setaFormaPagamento(0);
					this.memoObservacao.setText("");
					this.memoObservacaoSimples.setText("");
					this.rbTipoPed.setChecked(true);
					this.pedVenda.setNegociacao("NAO");
					this.chkNegociacao.setChecked(false);
				}
				// Header labels first, then the auxiliary-table list for the order's customer,
				// which is customer 0 for a new order.
				this.carregaDadosPedidoCab();
                this.carregaTabelaAuxiliarCliente();
			}else{
				this.addErro(this.bd.getMensagemErro());
			}
		} catch (Exception e) {
			this.addErro(e.getMessage());
		}
		return this.isProcessoOk();
	}


	private boolean clienteValido(){
		// The two length checks accept any text, including empty, so the result depends only on
		// the name field not showing the "NAO ENCONTRADO" marker; an exception counts as invalid.
		boolean valido = false;
		try {
			if(this.txtClienteCodigo.getText().toString().length() >= 0 && this.txtCliente.getText().toString().length() >= 0 && !this.txtCliente.getText().toString().equals("NAO ENCONTRADO")){
				valido = true;
			}
		} catch (Exception e) {
			valido = false;
		}
		return valido;
	}

	private int retornaClienteSelecionado(){
		// Returns 0 for an empty field, an invalid customer or a non-numeric code, otherwise the
		// parsed code.
		int res = 0;
		try {
			if(this.txtClienteCodigo.getText().toString().length() > 0 && this.clienteValido()){
				res = Integer.parseInt(this.txtClienteCodigo.getText().toString());
			}
		} catch (Exception ex) {
			res = 0;
		}
		return res;
	}
	

	private void setaFormaPagamento(FormaPagamento formaPag){
		// A null form or one with id 0 or below becomes 0, which setaFormaPagamento(int) turns
		// into blank fields.
		int idFormapagamento = 0;
		try {
			if(formaPag != null){
				if(formaPag.get_id() > 0){
					idFormapagamento = formaPag.get_id();
				}
			}			
		} catch (Exception e) {
			this.addErro("Erro setaFormaPagamento(objeto).\n "+e.getMessage());
		}
		this.setaFormaPagamento(idFormapagamento);		
	}
	
	private void setaFormaPagamento(int idFormaPag){
		// The fields are cleared first, so a failed lookup, a prior error in processoOk or a
		// result with id 0 or below all leave them blank instead of showing an old value.
		FormaPagamento formaPag = null;
		try {
			formaPag = this.bd.retornaFormaPagamento(idFormaPag);
		} catch (Exception e) {
			this.addErro("Erro setaFormaPagamento(codigo).\n "+e.getMessage());
			formaPag = null;
		}		
		try {
			this.txtFormaPagCod.setText("");
			this.txtFormaPagNome.setText("");
			if(this.isProcessoOk() && formaPag != null){
				if(formaPag.get_id() > 0){
					this.txtFormaPagCod.setText(String.valueOf(formaPag.get_id()));
					this.txtFormaPagNome.setText(formaPag.getNome());
				}
			}	
		} catch (Exception e) {
			this.txtFormaPagCod.setText("");
			this.txtFormaPagNome.setText("");
			this.addErro("Erro setaFormaPagamento 2 (codigo).\n "+e.getMessage());
		}
	}
	

	private boolean carregaClienteInformado(){
		CliFor cliFor = null;
		try{
			// Clears earlier errors itself, so gravaDadosBanco, which calls this first, always
			// validates against a fresh state.
			this.limpaErro();
			if(this.txtClienteCodigo.getText().toString().length()>0){
				cliFor = this.bd.retornaClienteCompleto(Integer.parseInt(this.txtClienteCodigo.getText().toString()));
				if(this.bd.isProcessoOk()){
					// A customer that is not released is always detached from the order; only
					// INATIVO and BLOQUEADO add an error and show the marker, so another
					// unreleased situation still reaches the assignment below.
					if(cliFor != null && !cliFor.isClienteLiberado()){
                        this.pedVenda.setCliFor(null);
						if(cliFor.getSituacao().equalsIgnoreCase("INATIVO")){
							this.txtCliente.setText("NAO ENCONTRADO");
							this.addErro("CLIENTE INATIVO");
						}else if(cliFor.getSituacao().equalsIgnoreCase("BLOQUEADO")){
							this.txtCliente.setText("NAO ENCONTRADO");
							this.addErro("CLIENTE BLOQUEADO");
						}
					}
					if(this.isProcessoOk()){
                        this.pedVenda.setCliFor(cliFor);
                        // A code with no matching record gives a null customer and shows the "NAO
                        // ENCONTRADO" marker instead of a name.
                        if(cliFor != null){
                            this.txtCliente.setText(String.valueOf(this.pedVenda.getCliFor().getNome()));
                        }else{
                            this.txtCliente.setText("NAO ENCONTRADO");
                        }

						// The marker empties the code field, which fires the text watcher and
						// marks the payment method for re-derivation again.
						if(this.txtCliente.getText().toString().equals("NAO ENCONTRADO")){
							this.txtClienteCodigo.setText("");
						}else{
							// For a found customer, the payment method is applied first, then the
							// customer's table list is loaded, and the customer's default table is
							// used only when the order has none, for example after the watcher
							// reset it to 0.
							this.setaFormaPagamentoCliente();
                            this.carregaTabelaAuxiliarCliente();

                            if(this.pedVenda.getTabelaAuxiliar() == 0) {
                                this.pedVenda.setTabelaAuxiliar(cliFor.getTabelaAuxiliar());
                                this.setaTabelaAuxiliarCombo(this.pedVenda.getTabelaAuxiliar());
                            }
						}
					}
				}else{
					this.addErro(this.bd.getMensagemErro());
				}
			}
		} catch (Exception e) {
			this.addErro("Erro carregaClienteInformado().\n "+e.getMessage());
		}
		return this.isProcessoOk();
	}
	
	
	private boolean avisoAtrasoCliente(){
		// Does nothing after an earlier error or without a found customer; the amount is shown
		// with grouping and two decimals, so 1234.5 prints as "1.234,50" under a comma-decimal
		// default locale.
		try {
			if(this.isProcessoOk()){
				if(this.txtClienteCodigo.getText().toString().length() > 0 && !this.txtCliente.getText().toString().equals("NAO ENCONTRADO")){
					double totalAtraso = this.bd.valorFinanceiroClienteAtraso(Integer.parseInt(this.txtClienteCodigo.getText().toString()));
					if(this.bd.isProcessoOk() && totalAtraso > 0){
						Mensagem.aviso(this, "O cliente possui valores em atraso. Debito total R$ "+(new DecimalFormat("###,###,###,##0.00").format(totalAtraso))+"\n\nConsulte o cadastro do cliente, opcao financeiro, para maiores informacoes.");
					}
				}
			}		
		} catch (Exception e) {
			this.addErro("Erro avisoAtrasoCliente().\n "+e.getMessage());
		}
		return this.isProcessoOk();
	}
	
	private boolean itensPedido(){
		// Opens PedidoItem with the order id when no error is pending; its result comes back
		// through onActivityResult, which refreshes the totals and the header.
		try {
			if(this.isProcessoOk()){
				if(this.pedVenda.get_id() >= 0){
					Intent intent = new Intent(PedidoCabTela.this, PedidoItem.class);
					intent.putExtra("PEDVENDA_ID", this.pedVenda.get_id());
					startActivityForResult(intent, 0);
				}else{
					this.addErro("Salve o pedido antes de lancar os produtos.");
				}				
			}			
		} catch (Exception e) {
			this.addErro("Erro ao carregar itens do pedido "+this.pedVenda.get_id()+".\n "+e.getMessage());
		}
		return this.isProcessoOk();
	}
	
	/**
	 * SALVAR NO BANCO
	 */
	private boolean gravaDadosBanco(){
		// Validation runs in stages: the customer is reloaded, then every form check adds its own
		// message so the user sees all missing fields at once, then the customer and payment
		// records are fetched, the form is copied into pedVenda, and only then is the header
		// written.
		try {
			this.limpaErro();
			this.bd.limpaErro();
			if(this.isProcessoOk()){
				//VERIFICACOES ANTES DE SALVAR
				this.carregaClienteInformado();
				
				if(this.isProcessoOk()){
					if(this.txtClienteCodigo.getText().toString().length() == 0){
						this.addErro("- Escolha um cliente.\n");
					}
					if(!this.clienteValido()){
						this.addErro("- Escolha um cliente valido.\n");
					}
					if(this.txtFormaPagCod.getText().toString().length() == 0){
						this.addErro("- Selecione uma forma de pagamento.\n");
					}	
					// Budgets (orçamento) cannot be saved without a forecast date; the other types
					// accept an empty one, which is stored as null.
					if(this.rbTipoOrc.isChecked() & this.txtDataPrevisao.getText().toString().length() == 0){
						this.addErro("- E obrigatoria a data de previsao para orcamentos.\n");
					}

					if(this.isProcessoOk()){
						// Re-reads the customer and repeats the released-status check, so a
						// customer blocked since it was chosen stops the save.
						CliFor cliFor = this.bd.retornaClienteCompleto(Integer.parseInt(this.txtClienteCodigo.getText().toString()));
						if(this.bd.isProcessoOk()){
							if(cliFor != null && !cliFor.isClienteLiberado()){
								this.pedVenda.setCliFor(null);
								if(cliFor.getSituacao().equalsIgnoreCase("INATIVO")){
									this.txtCliente.setText("NAO ENCONTRADO");
									this.addErro("CLIENTE INATIVO");
								}else if(cliFor.getSituacao().equalsIgnoreCase("BLOQUEADO")){
									this.txtCliente.setText("NAO ENCONTRADO");
									this.addErro("CLIENTE BLOQUEADO");
								}
							}
                            if(this.isProcessoOk()){
                                this.pedVenda.setCliFor(cliFor);
                            }
						}else{
                            this.pedVenda.setCliFor(null);
							this.addErro(this.bd.getMensagemErro());
						}
					}

					if(this.isProcessoOk()){
						// The payment code is parsed from the field, which the earlier check
						// guarantees is not empty at this point.
						FormaPagamento formaPagamento = this.bd.retornaFormaPagamento(Integer.parseInt(this.txtFormaPagCod.getText().toString()));
						if(this.bd.isProcessoOk()){
							this.pedVenda.setFormaPagamento(formaPagamento);
						}else{
                            this.pedVenda.setFormaPagamento(null);
							this.addErro(this.bd.getMensagemErro());
						}
					}				

					if(this.isProcessoOk()){
						if(this.rbTipoOrc.isChecked()){
                            this.pedVenda.setTipo("O");
						}else if(this.rbTipoTransf.isChecked()){
                            this.pedVenda.setTipo("T");
						}else{
                            this.pedVenda.setTipo("P");
						}

                        this.pedVenda.setObservacao(this.memoObservacao.getText().toString());
                        this.pedVenda.setObservacaoSimples(this.memoObservacaoSimples.getText().toString());
						if(this.txtDataPrevisao.getText().toString().length()==0){
                            this.pedVenda.setDataPrevisao(null);
						}else{
                            this.pedVenda.setDataPrevisao(BibGeral.stringParaData(this.txtDataPrevisao.getText().toString()));
						}
                        // The auxiliary table comes from the current spinner selection, or 0 when
                        // nothing is selected or the entry has no code.
                        this.pedVenda.setTabelaAuxiliar(this.retornaTabelaAuxiliarSelecionada());
                        if(this.chkNegociacao.isChecked()){
                            this.pedVenda.setNegociacao("SIM");
                        }else{
                            this.pedVenda.setNegociacao("NAO");
                        }

                        // When the price table may be changed, an order that already has an item
                        // price table keeps it and only a 0 is filled in; otherwise it is always
                        // recomputed from getTabelaPedido.
                        if(this.configuracao.podeAlterarTabelaPreco()){
                            if(this.pedVenda.getTabelaPrecoItem()== 0){
                                this.pedVenda.setTabelaPrecoItem(this.pedVenda.getTabelaPedido(this.configuracao.podeAlterarTabelaPreco()));
                            }
                        }else{
                            this.pedVenda.setTabelaPrecoItem(this.pedVenda.getTabelaPedido(this.configuracao.podeAlterarTabelaPreco()));
                        }
						
						this.bd.atualizaPedidoCab(this.pedVenda);						
						if(this.bd.isProcessoOk()){
							// Taking the id back after the write is what lets totals, the header
							// reload and the item screen find a newly created order.
							this.pedidoSelecionado = this.pedVenda.get_id();
							this.carregaDadosPedidoCab();	
						}else{
							this.addErro(this.bd.getMensagemErro());
						}
					}				
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao carregar do cabecalho do pedido.\n "+e.getMessage());
		}
		return this.isProcessoOk();
	}
	
	
	private boolean carregaDadosPedidoCab(){
		// The id is zero-padded to six digits, so 42 shows as "Pedido: 000042"; any failure, such
		// as a missing date, leaves bare labels, and the existing error state is returned
		// unchanged.
		try {
			this.lblPedidoId.setText("Pedido: "+BibGeral.strZero(this.pedVenda.get_id(),6));
			this.lblDataPedido.setText("Data: "+BibGeral.dataParaString(this.pedVenda.getData()));
		} catch (Exception e) {
			this.lblPedidoId.setText("Pedido: ");
			this.lblDataPedido.setText("Data: ");
		}
		return this.isProcessoOk();
	}
	
	private void setaFormaPagamentoCliente(){
		// Runs only while the flag is set; it resets the payment consultation's stored name and
		// position so that screen does not reopen on a previous search.
		try {
			if(this.setarFormaPagamentoCliente){
				BibGeral.prefsSalvar(this, "FORMAPAGCONSULTA_NOME", "");
				BibGeral.prefsSalvar(this, "FORMAPAGCONSULTA_POSICAO", "-1");				
			
				// When payment changes are allowed, the order's own payment method wins over the
				// customer's default; when they are not, the customer's default wins, and the
				// order's value is used only if the customer has none.
				if(this.configuracao.alterarFormaPagamento()){
					if(this.pedVenda.getFormaPagamento()!=null && this.pedVenda.getFormaPagamento().get_id()>0){
						this.setaFormaPagamento(this.pedVenda.getFormaPagamento().get_id());
					}else{						
						if(this.pedVenda.getCliFor()!=null && this.pedVenda.getCliFor().getFormaPagamento()!=null){
							this.setaFormaPagamento(this.pedVenda.getCliFor().getFormaPagamento().get_id());	
						}else{
							this.setaFormaPagamento(0);
						}						 
					}
				}else{
					if(this.pedVenda.getCliFor()!=null && this.pedVenda.getCliFor().getFormaPagamento()!=null && this.pedVenda.getCliFor().getFormaPagamento().get_id()>0){
						this.setaFormaPagamento(this.pedVenda.getCliFor().getFormaPagamento().get_id());
					}else{						
						if(this.pedVenda.getFormaPagamento()!=null && this.pedVenda.getFormaPagamento().get_id()>0){
							this.setaFormaPagamento(this.pedVenda.getFormaPagamento().get_id());
						}else{
							this.setaFormaPagamento(0);
						}						 
					}
				}
				
				// Repeats the enabling rule from onCreate because the customer, and with it the
				// default payment method, may have changed.
				if(this.pedVenda.getSituacao().equalsIgnoreCase("NTRANSMITIDO")){
					this.btnPesquisarFormapag.setEnabled(this.configuracao.alterarFormaPagamento());
					if(!this.btnPesquisarFormapag.isEnabled()){
						if(this.pedVenda != null && this.pedVenda.getCliFor() != null){
							if(this.pedVenda.getCliFor().getFormaPagamento() == null || this.pedVenda.getCliFor().getFormaPagamento().get_id() == 0){
								//liberar a forma de pagamento do cliente, porque ele nao tem definido uma opcao padrao
								this.btnPesquisarFormapag.setEnabled(true);
							}
						}
					}
				}else{
					this.btnPesquisarFormapag.setEnabled(false);
				}
				
				// Clearing the flag keeps the chosen payment method on later calls until the
				// customer code changes again.
				this.setarFormaPagamentoCliente = false;
			}
		} catch (Exception e) {
			this.addErro("Erro setaFormaPagamentoCliente().\n "+e.getMessage());
		}
	}
	

	/**********************/
	/* DATA DE PREVISAO */
	private DatePickerDialog.OnDateSetListener pDateSetListener;
	/**
	 * Request id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Starts the picker on the date in the field, or today when it is empty; Calendar.MONTH is
	 * zero-based like DatePicker's month, so no adjustment is needed.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		Calendar calendar = null;
		switch (id) {
		case DATE_DIALOG_ID:
			calendar = Calendar.getInstance();
			if(this.txtDataPrevisao.getText().toString().length() > 0){
				calendar.setTime(BibGeral.stringParaData(this.txtDataPrevisao.getText().toString()));
			}else{
				calendar.setTime(new Date());
			}
			int ano = calendar.get(Calendar.YEAR);
			int mes = calendar.get(Calendar.MONTH);
			int dia = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, pDateSetListener, ano, mes, dia);
		}
		return null;
	}
	/**
	 * Managed dialogs are reused after the first show, so the picker is moved to the field's
	 * current date on every show; otherwise it would keep the date from the first opening.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onPrepareDialog(int id, Dialog dialog) {
		Calendar calendar = null;
		switch (id) {
		case DATE_DIALOG_ID:
			calendar = Calendar.getInstance();
			if(this.txtDataPrevisao.getText().toString().length() > 0){
				calendar.setTime(BibGeral.stringParaData(this.txtDataPrevisao.getText().toString()));
			}else{
				calendar.setTime(new Date());
			}
			int ano = calendar.get(Calendar.YEAR);
			int mes = calendar.get(Calendar.MONTH);
			int dia = calendar.get(Calendar.DAY_OF_MONTH);
			((DatePickerDialog) dialog).updateDate(ano, mes, dia);
			break;
		}
	}


    /**************************/
    /* TABELAS AUXILIARES
    * - FICAM POR CLIENTE */
    private int retornaTabelaAuxiliarSelecionada(){
        // getSelectedItemPosition is -1 when nothing is selected, which gives 0, as does any
        // failure while reading the code from the entry.
        int res = 0;
        try {
            if(this.cmbTabelaAuxiliar.getSelectedItemPosition() >= 0){
                res = BibGeral.retornaCodigoStringComboAlternativo((String)this.cmbTabelaAuxiliar.getItemAtPosition(this.cmbTabelaAuxiliar.getSelectedItemPosition()));
            }
        } catch (Exception e) {
            res = 0;
        }
        return res;
    }

    private int retornaPosicaoCodigoLista(int codigo, ArrayList<String> lista){
        // Linear search that stops at the first entry whose extracted code equals codigo; it
        // returns -1 when there is no match, the list is empty or an error occurs.
        int res = -1;
        try {
            int posicao = -1;
            for(int x = 0; x < lista.size() && posicao < 0; x++){
                if(BibGeral.retornaCodigoStringComboAlternativo(lista.get(x)) == codigo){
                    posicao = x;
                }
            }
            res = posicao;
        } catch (Exception e) {
            res = -1;
        }
        return res;
    }

    private void setaTabelaAuxiliarCombo(int codigo){
        // A code of 0 or below, or one missing from the list, selects the first entry.
        try {
            int posicao = -1;
            if(codigo > 0){
                posicao = this.retornaPosicaoCodigoLista(codigo, this.listaTabelaAuxiliar);
            }
            if(posicao < 0){
                posicao = 0;
            }
            this.cmbTabelaAuxiliar.setSelection(posicao);
        } catch (Exception e) {
            this.cmbTabelaAuxiliar.setSelection(0);
            this.addErro("Erro setaTabelaAuxiliarCombo().\n "+e.getMessage());
        }
    }

    private void carregaTabelaAuxiliarCliente(){
        try {
            // Uses customer 0 when the order has no customer yet, then gives the spinner a new
            // adapter and selects the order's current auxiliary table.
            int cliente = 0;
            if(this.pedVenda!=null && this.pedVenda.getCliFor()!=null && this.pedVenda.getCliFor().get_id() != 0){
                cliente = this.pedVenda.getCliFor().get_id();
            }
            this.listaTabelaAuxiliar = this.bd.listarTabelaAuxiliarCliente(cliente);
            if(this.bd.isProcessoOk()){
                this.cmbTabelaAuxiliar.setAdapter(new SpinnerAdapterBasico(PedidoCabTela.this, this.listaTabelaAuxiliar));
                this.setaTabelaAuxiliarCombo(this.pedVenda.getTabelaAuxiliar());
            }else{
                this.addErro(this.bd.getMensagemErro());
            }
        } catch (Exception e) {
            // On failure the spinner loses its adapter, so it shows no entries until the next
            // successful load.
            this.cmbTabelaAuxiliar.setAdapter(null);
            this.addErro("Erro carregaTabelaAuxiliarCliente().\n "+e.getMessage());
        }
    }
    
    private boolean carregaTotaisProdutos(){
    	// Reads one summary row for the saved order; an unsaved order or an empty result keeps
    	// every total at zero and shows the fixed zero labels.
    	Cursor dados = null;
    	try {
    		int itensPedido = 0;
    		double totalPedido = 0;
    		double desconto = 0;
    		double totalIPI = 0;
    		double totalST = 0;
    		double totalComImpostos = 0;
    		if(this.pedidoSelecionado >0 ){
				// Clears earlier errors before querying, so callers should only call this when no
				// error is pending, as both callers here do.
				this.limpaErro();
				dados = this.bd.retornaTotaisPedido(this.pedidoSelecionado);
				if(this.bd.isProcessoOk()){
		    		if(dados != null && dados.moveToNext()){

		    			itensPedido = dados.getInt(dados.getColumnIndex("CONTA"));
		    			totalPedido = dados.getDouble(dados.getColumnIndex("TOTAL"));
		    			desconto = dados.getDouble(dados.getColumnIndex("DESCONTOVALOR"));
                        totalST = dados.getDouble(dados.getColumnIndex("VALORST"));
                        totalIPI = dados.getDouble(dados.getColumnIndex("VALORIPI"));
                        totalComImpostos = dados.getDouble(dados.getColumnIndex("TOTALCOMIMPOSTOS"));
                    }
				}else{
					this.addErro(this.bd.getMensagemErro());
				}								
			}
    		
			//carregar os totais
			if(itensPedido > 0){
				// Totals use the same grouping and two-decimal pattern as the overdue warning.
				this.lblCountItens.setText(itensPedido+" produto(s)");
				DecimalFormat formateador = new DecimalFormat("###,###,###,##0.00");
				this.lblTotalItens.setText("Total: "+ formateador.format(totalPedido));
				this.lblDesconto.setText("Desconto: "+ formateador.format(desconto));
				this.lblIPITotal.setText("IPI: "+ formateador.format(totalIPI));
				this.lblSTTotal.setText("ST: "+ formateador.format(totalST));
				this.lblTotalComImpostosValorCab.setText(formateador.format(totalComImpostos));
			}else{
				this.lblCountItens.setText("0 produto(s)");
				this.lblTotalItens.setText("Total: 0,00");
				this.lblDesconto.setText("Desconto: 0,00");
				this.lblIPITotal.setText("IPI: 0,00");
				this.lblSTTotal.setText("ST: 0,00");
				this.lblTotalComImpostosValorCab.setText("0,00");
			}
			
			// Once the order has any item, the customer code and auxiliary table stay disabled
			// even on an editable order; with no items they follow the NTRANSMITIDO rule.
			boolean alterarPedidos = true;
			if(!this.pedVenda.getSituacao().equalsIgnoreCase("NTRANSMITIDO")){
				alterarPedidos = false;
			}
			this.cmbTabelaAuxiliar.setEnabled(alterarPedidos && itensPedido == 0);
			this.txtClienteCodigo.setEnabled(alterarPedidos && itensPedido == 0);
		} catch (Exception e) {
			this.addErro("Erro carregaTotaisProdutos().\n "+e.getMessage());
		} finally {
			// The cursor is closed here whether the read succeeded or threw.
			if (dados != null) dados.close();
		}
		return this.isProcessoOk();
    }


}
