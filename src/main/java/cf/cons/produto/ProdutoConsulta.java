/*
 * Android screen that lists products from the local database, filtered by group, an optional
 * subgroup, an in-stock checkbox and a search text, and ordered by code, name or barcode. onCreate
 * loads the group and subgroup spinners, restores the last filters, ordering and scroll position
 * from preferences, and wires listeners that lead to refreshConsulta. refreshConsulta closes the
 * previous cursor and binds a new ProdutoCursorAdapter built from bd.listarProdutosConsulta. The
 * filters are written back to preferences on stop, restart and state saving, and a barcode scan
 * fills the search text and re-queries. setRetornoConsulta hands a product code back to the caller
 * with result code 101 and closes the screen.
 */
package cf.cons.produto;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.bib.SpinnerAdapterBasico;
import cf.princ.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class ProdutoConsulta extends AppCompatActivity {

	private ListView listaProds ;
	private Banco bd ;
	
	private Spinner cmbGrupo ;
	private Spinner cmbSubGrupo ;
	private TextView lblSubGrupo ;
	
	private CheckBox chkEstoque ;
	private RadioButton rbNome ;
	private RadioButton rbCodigo ;
	private RadioButton rbBarras ;
	private ImageButton btnBarras ;
	private Button btnPesquisar ;
	private EditText txtPesquisar ;
	private	Button btnOpcoes ;
	
	/**
	 * Read from the "INVERTE" extra; any nonzero value is passed to ProdutoCursorAdapter as true.
	 */
	private	int inverterFuncoes ;
	/**
	 * Current list adapter; its cursor is closed before each replacement in refreshConsulta and
	 * again in onStop.
	 */
	private	ProdutoCursorAdapter cursorPrinc ;
	private	int codigoProduto ;
	/**
	 * Display strings shown in the group spinner, used with indexOf to restore the saved group by
	 * its text.
	 */
	private ArrayList<String> gruposLista ;
	private ArrayList<String> subGruposLista ;
	
	private	Configuracao configuracao ;
	private	Intent resultIntent ;
	private	View.OnClickListener funcaoRefresh ;
	/**
	 * Counts onItemSelected calls on the group spinner so the first call, which Spinner delivers
	 * for its initial selection, runs no reload or query; flagInicialSubGrupo does the same for
	 * the subgroup spinner.
	 */
	private	int	flagInicialGrupo ;
	private	int	flagInicialSubGrupo ;
	private	PopupMenu menuOpcoes ;
	/**
	 * 1 while the subgroup spinner is visible; it decides whether a group change reloads subgroups
	 * or refreshes the list directly.
	 */
	private	int mostrarSubGrupos ;
	private	Drawable imgApagar ; 
	private	InputMethodManager imm ;
	/**
	 * Taken from the "PRODSTABELAPRECO_ID" extra and handed to every new ProdutoCursorAdapter.
	 */
	private	int tabelaAuxiliar ;

	@Override
	public	void	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		
		// Counters are reset before any listener is attached, so the first selection events after
		// setup are the ones skipped.
		flagInicialGrupo = 0 ;
		flagInicialSubGrupo = 0 ;
		mostrarSubGrupos = 0 ;
		
		try	{
			
			setContentView(R.layout.produtolista) ;
			bd = new Banco(this) ;
			
			// Each database step reports failure through isProcessoOk rather than an exception; on
			// failure only an error message is shown and the views stay unassigned, which is why
			// salvarParametros checks listaProds for null.
			if (bd.isProcessoOk() == true)	{

				configuracao = bd.retornaConfiguracao() ;
				if (bd.isProcessoOk() == true)	{
					Bundle extras = getIntent().getExtras() ;
					// Without extras both the inverted mode and the price table default to 0.
					if (extras != null) {
						inverterFuncoes = extras.getInt("INVERTE") ;
						tabelaAuxiliar = extras.getInt("PRODSTABELAPRECO_ID") ;
					}
					else {
						inverterFuncoes = 0 ;
						tabelaAuxiliar = 0 ;
					}
					
					// Created once and reused by setRetornoConsulta.
					resultIntent = new Intent() ;

					listaProds = (ListView) findViewById(R.id.consProd_listaprods) ;
					rbNome = (RadioButton) findViewById(R.id.consProd_rbNome) ;
					rbCodigo = (RadioButton) findViewById(R.id.consProd_rbCodigo) ;
					rbBarras = (RadioButton) findViewById(R.id.consProd_rbBarras) ;
					chkEstoque = (CheckBox) findViewById(R.id.consProd_chkEstoque) ;
					btnPesquisar = (Button) findViewById(R.id.consProd_btnPesquisar) ;
					txtPesquisar = (EditText) findViewById(R.id.consProd_txtPesquisar) ;
					btnBarras = (ImageButton) findViewById(R.id.consProd_btnBarras) ;
					btnOpcoes = (Button) findViewById(R.id.consProd_btnOpcoes) ;
					
					imgApagar = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) ;
					// setCompoundDrawables draws a drawable only within bounds already set, so the
					// clear icon gets its intrinsic size here.
					imgApagar.setBounds(0, 0, imgApagar.getIntrinsicWidth(), imgApagar.getIntrinsicHeight()) ;

					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) ; 
					
					cmbGrupo = (Spinner) findViewById(R.id.consProd_cmbGrupo) ;
					// Groups must be loaded first because carregaComboSubGrupos queries subgroups
					// by retornaGrupoSelecionado.
					carregaComboGrupos() ;

					lblSubGrupo = (TextView) findViewById(R.id.consProd_lblSubGrupo) ;
					cmbSubGrupo = (Spinner) findViewById(R.id.consProd_cmbSubGrupo) ;
					carregaComboSubGrupos() ;
					
					txtPesquisar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					    @Override
					    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					    	boolean acao = false ;
					    	// In barcode mode any editor action, including the DONE action set
					    	// further down, runs the search; otherwise only the SEARCH action
					    	// does.
					    	if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (rbBarras.isChecked())) {
					    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					    		imm.hideSoftInputFromWindow(txtPesquisar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					    		refreshConsulta() ;
					    		acao = true ;
					    	}
					    	return acao ;
					    }
					}) ;

					txtPesquisar.addTextChangedListener(new TextWatcher() {

					    @Override
					    public void onTextChanged(CharSequence s, int start, int before, int count){
							// All three text-change stages refresh the clear icon, so it appears
							// as soon as text exists and disappears when the field is emptied.
							carregarImagemClearEdit(txtPesquisar) ;
					    }

					    @Override
					    public void beforeTextChanged(CharSequence s, int start, int count, int after){
							carregarImagemClearEdit(txtPesquisar) ;
					    }

					    @Override
					    public void afterTextChanged(Editable s){
							carregarImagemClearEdit(txtPesquisar) ;
					    }
					});

					txtPesquisar.setOnTouchListener(new View.OnTouchListener() {

					    @Override
					    public boolean onTouch(View v, MotionEvent event) {

					    	// Index 2 of getCompoundDrawables is the right-hand drawable; with no
					    	// clear icon shown the touch is left to the field.
					    	if( txtPesquisar.getCompoundDrawables()[2] == null ) {
					    		return false;
					    	}
					    	
					    	if( event.getAction() != MotionEvent.ACTION_UP ) {
					    		return false;
					    	}
					    	 
					    	// Toque sobre o icone de apagar, a direita do campo
					    	if ((event.getX() > txtPesquisar.getWidth() 
					    				- txtPesquisar.getPaddingRight() 
					    				- imgApagar.getIntrinsicWidth() )) {

					    		txtPesquisar.setText("");
						    	imm.showSoftInput(txtPesquisar, InputMethodManager.SHOW_IMPLICIT) ;

					    	}

					    	// Returning false lets the EditText still handle the touch itself,
					    	// such as focus and cursor placement.
					    	return false ;
					    }
					});

					
					// Subgroups are hidden unless the preference explicitly says to show them.
					if (BibGeral.prefsLer(this, "PRODUTOCONSULTA_COMBOSUBGRUPO", "CONSPROD_SUBGRUPOOCULTAR").equalsIgnoreCase("CONSPROD_SUBGRUPOMOSTRAR") == true) {
						mostrarSubGrupos = 1 ;
						cmbSubGrupo.setVisibility(View.VISIBLE) ;
						lblSubGrupo.setVisibility(View.VISIBLE) ;
					}
					else {
						mostrarSubGrupos = 0 ;
						cmbSubGrupo.setVisibility(View.GONE) ;
						lblSubGrupo.setVisibility(View.GONE) ;
					}
					
					// The saved first visible row defaults to "0", so on the first open the
					// filters are restored and the list is queried; a negative value skips both,
					// and a non-numeric value throws into the outer catch.
					int posicao = Integer.parseInt(BibGeral.prefsLer(this, "PRODUTOCONSULTA_POSICAO", "0")) ;
					if (posicao >= 0) {
						
						String grupo = BibGeral.prefsLer(this, "PRODUTOCONSULTA_GRUPO", "TODOS") ;
						if (grupo.length() > 0) {
							int indexGrupo = gruposLista.indexOf(grupo) ;
							cmbGrupo.setSelection(indexGrupo) ;
							// Subgroups are reloaded for the restored group before the saved
							// subgroup is looked up in subGruposLista.
							carregaComboSubGrupos() ;
						}
						
						String subGrupo = BibGeral.prefsLer(this, "PRODUTOCONSULTA_SUBGRUPO", "TODOS") ;
						if (subGrupo.length() > 0) {
							int indexSubGrupo = subGruposLista.indexOf(subGrupo) ;
							cmbSubGrupo.setSelection(indexSubGrupo) ;
						}
						
						String pesquisa = BibGeral.prefsLer(this, "PRODUTOCONSULTA_PESQUISA", "") ;
						if (pesquisa.length() > 0) {
							txtPesquisar.setText(pesquisa) ;
							chkEstoque.requestFocus() ;
							txtPesquisar.requestFocus() ;
						}
						
						String estoque = BibGeral.prefsLer(this, "PRODUTOCONSULTA_ESTOQUE", "0") ;
						if (Integer.parseInt(estoque) > 0) {
							chkEstoque.setChecked(true) ;
						}
						else {
							chkEstoque.setChecked(false) ;
						}
					}

					// Ordering codes are 2 for barcode, 1 for name and anything else for code, the
					// same values salvarParametros writes and refreshConsulta computes.
					int ordem = Integer.parseInt(BibGeral.prefsLer(this, "PRODUTOCONSULTA_ORDEM", "0")) ;
					if (ordem == 2) {
						rbBarras.setChecked(true) ;
					}
					else {
						if (ordem == 1) {
							rbNome.setChecked(true) ;
						}
						else {
							rbCodigo.setChecked(true) ;
						}
					}

					// Shared by the three ordering buttons, the stock checkbox and the search
					// button: shows the scan button only in barcode mode, hides the keyboard and
					// re-queries.
					funcaoRefresh = new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	if (rbBarras.isChecked() == true) {
			            		btnBarras.setVisibility(View.VISIBLE) ;
			            	}
			            	else {
			            		btnBarras.setVisibility(View.GONE) ;
			            	}
			        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        		imm.hideSoftInputFromWindow(txtPesquisar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			            	refreshConsulta() ;
			            }
			        } ;
			        rbCodigo.setOnClickListener(funcaoRefresh) ;
			        rbNome.setOnClickListener(funcaoRefresh) ;
			        rbBarras.setOnClickListener(funcaoRefresh) ;
					chkEstoque.setOnClickListener(funcaoRefresh) ;
					btnPesquisar.setOnClickListener(funcaoRefresh) ;
					
					btnBarras.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
							IntentIntegrator integrator = new IntentIntegrator(ProdutoConsulta.this) ;
							// The scanner's result comes back through onActivityResult with
							// IntentIntegrator.REQUEST_CODE.
							integrator.initiateScan() ;
			            }
			        }) ;

					cmbGrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override 
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l){
			            	if (flagInicialGrupo > 0)	{
			            		// With subgroups visible a group change only rebuilds the subgroup
			            		// spinner instead of querying the list here.
			            		if (mostrarSubGrupos == 1) {
			            			carregaComboSubGrupos() ;
			            		}
			            		else {
				            		refreshConsulta() ;
			            		}
			            	}
							flagInicialGrupo++ ;
						}
						@Override 
						public void onNothingSelected(AdapterView<?> adapterView){
						}
					});

					cmbSubGrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override 
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l){
			            	if (flagInicialSubGrupo > 0)	{
			            		refreshConsulta() ;
			            	}
							flagInicialSubGrupo++ ;
						}
						
						@Override 
						public void onNothingSelected(AdapterView<?> adapterView){
						}
					});

					// The IME action is chosen once at startup from the restored ordering; the
					// radio listeners change only the scan button, not this option.
					if (rbBarras.isChecked()) {
						txtPesquisar.setImeOptions(EditorInfo.IME_ACTION_DONE) ;
						btnBarras.setVisibility(View.VISIBLE) ;
					}
					else {
						txtPesquisar.setImeOptions(EditorInfo.IME_ACTION_SEARCH) ;
						btnBarras.setVisibility(View.GONE) ;
					}

					menuOpcoes = new PopupMenu(this, btnOpcoes) ;
					menuOpcoes.inflate(R.menu.produtoconsulta_menu);
					
					menuOpcoes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							return OpcaoSelecionada(item) ;
						}
					});
					
					btnOpcoes.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
							menuOpcoes.show();
			            }
			        }) ;
										
					// Keeps the keyboard closed when the screen opens, even though the search
					// field may hold focus.
					imm.hideSoftInputFromWindow(txtPesquisar.getWindowToken(), 0) ;
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) ;
					
					// The list is filled and scrolled only after every listener and the restored
					// filters are in place.
					if (posicao >= 0) {
						refreshConsulta() ;
						setarPosicaoLista(posicao) ;
					}
				}
				else	{
					Mensagem.erro(this, bd.getMensagemErro()) ;
				}
	    	}
			else	{
				Mensagem.erro(this, bd.getMensagemErro()) ;
			}
		}
		catch	(Exception e)	{
			Mensagem.erro(this, "Erro ao criar tela de consulta de produtos.\n " + e.getMessage()) ;
		}
	}

	@Override
	public	void	onStop() {
		// Filters are saved before the cursor is closed; the database is closed in finally even if
		// saving or closing throws, and those exceptions are ignored.
		try	{
			salvarParametros(this) ;
			if (cursorPrinc != null)	{
				cursorPrinc.getCursor().close() ;
			}
		}
		catch	(Exception e)	{
		} finally {
			bd.fechaBanco() ;
		}
		
		super.onStop() ;
	}
	
	@Override
	protected	void	onSaveInstanceState(Bundle outState) {
		salvarParametros(this) ;
		super.onSaveInstanceState(outState) ;
	}
	
	@Override
	public	void	onRestart() {
		salvarParametros(this) ;
		super.onRestart() ;
        // onStop closed the cursor, so the list is re-queried before the position is restored.
        refreshConsulta() ;
		int posicao = Integer.parseInt(BibGeral.prefsLer(this, "PRODUTOCONSULTA_POSICAO", "0")) ;
		setarPosicaoLista(posicao) ;
	}

	/**
	 * Scrolls to a saved row, clamped to the last row; for example position 50 with 20 rows
	 * selects 19. Negative positions and empty lists change nothing, and any exception, such as a
	 * missing adapter, returns false.
	 */
	private	boolean	setarPosicaoLista(int posicao) {
		boolean sucesso = true ;
		
		if (posicao >= 0) {
			try	{
				if (listaProds.getAdapter().getCount() > 0) {
					if (posicao >= listaProds.getAdapter().getCount()) {
						posicao = listaProds.getAdapter().getCount() - 1 ;
					}
					listaProds.setSelection(posicao) ;
				}
			}
			catch	(Exception e)	{
				sucesso = false ;
			}
		}
		return sucesso ;
	}
	
	/**
	 * Handles the options popup: the search type choices are only stored as preferences, while the
	 * subgroup and manufacturer-code choices also update the screen.
	 */
	public	boolean	OpcaoSelecionada(MenuItem menuItem)  {
		
		boolean sucesso = true ;
		
		try	{
			if (menuItem.getItemId() == R.id.consProd_ab_pesquisainiciacom)	{
				BibGeral.prefsSalvar(this, "PRODUTOCONSULTA_TIPOPESQUISA", "PESQUISA_INICIA_COM") ;
			}
			else {
				if (menuItem.getItemId() == R.id.consProd_ab_pesquisacontem)	{
					BibGeral.prefsSalvar(this, "PRODUTOCONSULTA_TIPOPESQUISA", "PESQUISA_CONTEM") ;
				}
				else {
					if (menuItem.getItemId() == R.id.consProd_ab_comboSubgruposMostrar)	{
						BibGeral.prefsSalvar(this, "PRODUTOCONSULTA_COMBOSUBGRUPO", "CONSPROD_SUBGRUPOMOSTRAR") ;
						mostrarSubGrupos = 1 ;
						cmbSubGrupo.setVisibility(View.VISIBLE) ;
						lblSubGrupo.setVisibility(View.VISIBLE) ;
						// Showing subgroups reloads the spinner for the current group without
						// querying the list here.
						carregaComboSubGrupos() ;
					}
					else {
						if (menuItem.getItemId() == R.id.consProd_ab_comboSubgruposOcultar)	{
							BibGeral.prefsSalvar(this, "PRODUTOCONSULTA_COMBOSUBGRUPO", "CONSPROD_SUBGRUPOOCULTAR") ;
							mostrarSubGrupos = 0 ;
							cmbSubGrupo.setVisibility(View.GONE) ;
							lblSubGrupo.setVisibility(View.GONE) ;
							// Hiding subgroups reloads the spinner before the refresh, so the
							// subgroup filter comes from the freshly loaded list rather than the
							// old selection.
							carregaComboSubGrupos() ;
			    			refreshConsulta() ;
						}
						else {
							if (menuItem.getItemId() == R.id.consProd_ab_codigoFabricanteMostrar)	{
								BibGeral.prefsSalvar(this, "PRODUTOCONSULTA_CODIGOFABRICANTE", "CONSPROD_CODFABMOSTRAR") ;
								// The manufacturer-code preference is stored first so the list
								// rebuilt by refreshConsulta follows the new choice.
								refreshConsulta() ;
							}
							else {
								if (menuItem.getItemId() == R.id.consProd_ab_codigoFabricanteOcultar)	{
									BibGeral.prefsSalvar(this, "PRODUTOCONSULTA_CODIGOFABRICANTE", "CONSPROD_CODFABOCULTAR") ;
									refreshConsulta() ;
								}
							}
						}
					}
				}
			}
		}
		catch	(Exception e)	{
			Mensagem.erro(this, e.getMessage());
			sucesso = false ;
		}

		return	sucesso ;
	}

	public	int		getCodigoProduto() {
		return codigoProduto;
	}
	
	public	void	setCodigoProduto(int codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	
	/**
	 * Sends the code back in the "PRODUTOCONSULTA_RETORNO" extra with result code 101 and finishes
	 * the activity.
	 */
	public	void setRetornoConsulta(int codigo)	{
		setCodigoProduto(codigo) ;
		resultIntent.putExtra("PRODUTOCONSULTA_RETORNO", getCodigoProduto()) ;
		setResult(101, resultIntent) ;
		finish() ;
	}
	
	public	void	refreshConsulta() {
		
		try	{
			
			// Ordering defaults to 0 (code) unless name or barcode is checked, matching the values
			// stored by salvarParametros.
			int ordem = 0 ;
			
			if (rbNome.isChecked() == true) {
				ordem = 1 ;
			}
			else {
				if (rbBarras.isChecked() == true) {
					ordem = 2 ;
				}
			}

			if (cursorPrinc != null)	{
    			cursorPrinc.getCursor().close() ;
			}

			// The list is detached before the new query so it never keeps showing a closed cursor.
			listaProds.setAdapter(null) ;
			
			// The query combines ordering, group and subgroup codes (0 when nothing is selected),
			// the stock checkbox and the raw search text.
			cursorPrinc = new ProdutoCursorAdapter(this, 
					bd.listarProdutosConsulta(ordem, retornaGrupoSelecionado(), retornaSubGrupoSelecionado(), chkEstoque.isChecked(), txtPesquisar.getText().toString())
					, inverterFuncoes != 0) ;

			// The query signals failure through bd state, so it is checked after the call and the
			// list stays empty on error.
			if (bd.isProcessoOk() == true) {
				cursorPrinc.setConfiguracao(configuracao) ;
				cursorPrinc.setTabelaAuxiliar(tabelaAuxiliar) ;
				listaProds.setAdapter(cursorPrinc);
				// Focus passes through the list and ends on the search field.
				listaProds.requestFocus() ;
				txtPesquisar.requestFocus() ;
			}
			else {
				Mensagem.erro(this, bd.getMensagemErro()) ;
				listaProds.setAdapter(null) ;
			}
		}
		catch	(Exception e)	{
			Mensagem.erro(this, "Erro refreshConsulta().\n " + e.getMessage());
		}
    }

	public	void	carregaComboGrupos() {
		
		try	{
			gruposLista = bd.listarGruposCombo() ;
			// The adapter is set even after a database error, so the spinner shows whatever list
			// the call returned.
			SpinnerAdapterBasico adapter = new SpinnerAdapterBasico(this, gruposLista) ;
			if (bd.isProcessoOk() == false) {
				Mensagem.erro(this, bd.getMensagemErro()) ;
			}
			cmbGrupo.setAdapter(adapter) ;
		}
		catch	(Exception e)	{
			cmbGrupo.setAdapter(null) ;
			Mensagem.erro(this, "Erro carregaComboGrupos().\n " + e.getMessage()) ;
		}
	}

	public	int		retornaGrupoSelecionado() {
		
		int resultado = 0 ;
		
		try	{
			if (cmbGrupo.getSelectedItemPosition() >= 0) {
				// The group code is parsed from the selected display string by
				// BibGeral.retornaCodigoStringCombo; 0 is returned when nothing is selected or
				// parsing throws.
				resultado = BibGeral.retornaCodigoStringCombo((String) cmbGrupo.getItemAtPosition(cmbGrupo.getSelectedItemPosition())) ;
			}
		}
		catch	(Exception e)	{
			Mensagem.erro(this, "Erro retornaGrupoSelecionado().\n " + e.getMessage());
		}

		return resultado ;
	}

    private void salvarParametros(Context context) {

		// Nothing to save when onCreate failed before the views were looked up.
		if (listaProds == null) {
			return ;
		}
		// Stores the first visible row, which onCreate and onRestart pass to setarPosicaoLista.
		BibGeral.prefsSalvar(context, "PRODUTOCONSULTA_POSICAO", String.valueOf(listaProds.getFirstVisiblePosition()));
		// Group and subgroup are saved as display text, so restoring them depends on the same text
		// still being in the lists.
		BibGeral.prefsSalvar(context, "PRODUTOCONSULTA_GRUPO", (String)cmbGrupo.getItemAtPosition(cmbGrupo.getSelectedItemPosition()));
		BibGeral.prefsSalvar(context, "PRODUTOCONSULTA_SUBGRUPO", (String)cmbSubGrupo.getItemAtPosition(cmbSubGrupo.getSelectedItemPosition()));
		BibGeral.prefsSalvar(context, "PRODUTOCONSULTA_PESQUISA", txtPesquisar.getText().toString());
		BibGeral.prefsSalvar(context, "PRODUTOCONSULTA_ESTOQUE", chkEstoque.isChecked() ? "1" : "0" );

		if(rbBarras.isChecked()){
			BibGeral.prefsSalvar(context,"PRODUTOCONSULTA_ORDEM", "2");
		}
		else if(rbNome.isChecked()){
			BibGeral.prefsSalvar(context,"PRODUTOCONSULTA_ORDEM", "1");
		}
		else{
			BibGeral.prefsSalvar(context,"PRODUTOCONSULTA_ORDEM", "0");
		}

    }
	
    private void carregarImagemClearEdit(EditText editText) {
		// Shows the clear icon only when the field holds text.
		if(editText.getText().toString().length()>0){
			editText.setCompoundDrawables(null, null, imgApagar, null);
		} else {
			editText.setCompoundDrawables(null, null, null, null);
		}
    	
    } 

    public	void	carregaComboSubGrupos() {
    	
    	try	{
    		// Subgroups are fetched for the currently selected group, so this must run after the
    		// group spinner has its adapter.
    		subGruposLista = bd.listarSubGruposCombo(retornaGrupoSelecionado()) ;
    		SpinnerAdapterBasico adapter = new SpinnerAdapterBasico(this, subGruposLista) ;
    		if (bd.isProcessoOk() == false) {
    			Mensagem.erro(this, bd.getMensagemErro() ) ;
    		}
    		cmbSubGrupo.setAdapter(adapter) ;
    	}
    	catch	(Exception e)	{
    		cmbSubGrupo.setAdapter(null) ;
    		Mensagem.erro(this, "Erro carregaComboSubGrupos().\n " + e.getMessage());
    	}
    }

    public	int		retornaSubGrupoSelecionado() {
    	
    	int resultado = 0 ;
    	
    	try	{
    		if (cmbSubGrupo.getSelectedItemPosition() >= 0) {
    			// Same parsing as retornaGrupoSelecionado, applied to the subgroup spinner.
    			resultado = BibGeral.retornaCodigoStringCombo((String) cmbSubGrupo.getItemAtPosition(cmbSubGrupo.getSelectedItemPosition())) ;
    		}
    	}
    	catch	(Exception e)	{
    		Mensagem.erro(this, "Erro retornaSubGrupoSelecionado().\n " + e.getMessage()) ;
    	}

    	return resultado ;
    }
    
	@Override
	public	void	onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent) ;
		boolean atualizar = false ;
		IntentResult scanningResult ;
		
		// Only results from the barcode scanner are handled; a cancelled or blank scan leaves the
		// search text unchanged and runs no query.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			try	{
				scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent) ;
				if (scanningResult != null) {
					String codigo = scanningResult.getContents() ;
					if (codigo != null) {
						if (codigo.trim().length() > 0) {
							txtPesquisar.setText(codigo) ;
							atualizar = true ;
						}
					}
				}
			}
			catch	(Exception e)	{
				Mensagem.erro(this, "Erro ProdutoConsulta : \n " + e.getMessage()) ;
			}
		}
		if (atualizar == true) {
			refreshConsulta() ;
		}
	}
        
}
