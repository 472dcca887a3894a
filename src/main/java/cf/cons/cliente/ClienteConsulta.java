/*
 * Shows a searchable list of clients read from the local database and hands a chosen client code
 * back to the calling screen. The filter texts (name or code, CNPJ, city, code), a radio choice
 * between name and code search, and a checkbox are passed to Banco.listarClientesConsulta, and the
 * resulting cursor goes into a ClienteCursorAdapter shown in the ListView. The four filter texts
 * and the first visible row are kept in preferences, saved on stop, save-state and restart, and
 * read back on create and restart so the last search and scroll reappear. Row clicks either open
 * the client detail screen or call setRetornoConsulta, which finishes with result code 201.
 */
package cf.cons.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import cf.bd.Banco;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

public class ClienteConsulta extends AppCompatActivity
{
	private ListView princ;
	private RadioButton rbNome, rbCodigo;
	private Button btnPesquisar, btnLimpar, btnOpcoes;
	private EditText txtPesquisar, txtPesqCNPJ, txtPesqCidade, txtPesqCodigo;
	private CheckBox chkIncluidos;
	/**
	 * inverterFuncoes comes from the "INVERTE" extra and goes to the adapter as a boolean
	 * (non-zero is true), swapping which row gesture returns the code; codigoCliente holds the
	 * code being returned.
	 */
	private int inverterFuncoes, codigoCliente;
	private Intent resultIntent;
	/**
	 * Current list adapter; its cursor is closed before a replacement is built in refreshConsulta
	 * and again in onStop.
	 */
	private ClienteCursorAdapter cursorPrinc;
	private Banco bd;
	/**
	 * One listener shared by both radio buttons, the search button and the checkbox, so changing
	 * any of them re-runs the query.
	 */
	private View.OnClickListener funcaoRefresh;
	private PopupMenu menuOpcoes;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.clientelista);
			
			//cria/abre o banco de dados
			bd = new Banco(this);
			// The rest of the setup runs only when the database opened without error; otherwise
			// only the error message is shown.
			if(bd.isProcessoOk())
			{
				//testa se recebeu algum parametro indicando se ira inverter as funçoes
				Bundle extras = getIntent().getExtras();
				if(extras != null)
				{
					// Bundle.getInt returns 0 when the key is absent, the same value the else
					// branch sets.
					inverterFuncoes = extras.getInt("INVERTE");
				}
				else
				{
					inverterFuncoes = 0;
				}
				
				//cria o intent de resultado padrao
				resultIntent = new Intent();
					
				//mapeia objetos
				princ = findViewById(R.id.consCli_listacli);
				rbNome = findViewById(R.id.consCli_rbNome);
				rbCodigo = findViewById(R.id.consCli_rbCodigo);
				btnPesquisar = findViewById(R.id.consCli_btnPesquisar);
				txtPesquisar = findViewById(R.id.consCli_txtPesquisar);
				chkIncluidos = findViewById(R.id.consCli_chkIncluidos);
				btnLimpar = findViewById(R.id.consCli_btnLimpar);
				txtPesqCNPJ = findViewById(R.id.consCli_txtPesqCNPJ);
				txtPesqCidade = findViewById(R.id.consCli_txtPesqCidade);
				txtPesqCodigo = findViewById(R.id.consCli_txtPesqCodigo);
				btnOpcoes = findViewById(R.id.consCli_btnOpcoes);
				
				//configura menu de opcoes
				menuOpcoes = new PopupMenu(this, btnOpcoes);
				menuOpcoes.inflate(R.menu.clientelista_menu);
				menuOpcoes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					public boolean onMenuItemClick(MenuItem item)
					{
						// Returning the result of OpcaoSelecionada tells the popup whether the
						// click was handled.
						return OpcaoSelecionada(item);
					}
				});
				btnOpcoes.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						menuOpcoes.show();
					}
				});
				
				funcaoRefresh = new View.OnClickListener()
				{
					  @Override
					  public void onClick(View v)
					  {
						  ClienteConsulta.this.refreshConsulta();
					  }
				};
				
				//configura componentes de pesquisa
				rbCodigo.setOnClickListener(funcaoRefresh);
				rbNome.setOnClickListener(funcaoRefresh);
				btnPesquisar.setOnClickListener(funcaoRefresh);
				chkIncluidos.setOnClickListener(funcaoRefresh);
				// Clears all four filter texts and re-queries, leaving the radio choice and the
				// checkbox as they are.
				btnLimpar.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						txtPesquisar.setText("");
						txtPesqCNPJ.setText("");
						txtPesqCidade.setText("");
						txtPesqCodigo.setText("");
						ClienteConsulta.this.refreshConsulta();
					}
				});
				
				
				
				
				
				//restaura as configuracoes da ultima pesquisa
				int posicao = Integer.parseInt(BibGeral.prefsLer(this, "CLIENTECONSULTA_POSICAO", "0"));
				txtPesquisar.setText(BibGeral.prefsLer(this, "CLIENTECONSULTA_NOME", ""));
				txtPesqCNPJ.setText(BibGeral.prefsLer(this, "CLIENTECONSULTA_CNPJ", ""));
				txtPesqCidade.setText(BibGeral.prefsLer(this, "CLIENTECONSULTA_CIDADE", ""));
				txtPesqCodigo.setText(BibGeral.prefsLer(this, "CLIENTECONSULTA_CODIGO", ""));
				 
						
				//esconde o teclado virtual
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(txtPesquisar.getWindowToken(), 0);
				// Keeps the keyboard closed even though restored text may be in a focused field.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				// The restored list is queried first, because setarPosicaoLista clamps against the
				// new adapter's row count.
				if(posicao >= 0)
				{
					refreshConsulta();
					setarPosicaoLista(posicao);
				}
			}
			else
			{
				Mensagem.erro(this, bd.getMensagemErro());
			}
		}
		catch(Exception e)
		{
			Mensagem.erro(this, "Erro ao criar tela de consulta de clientes.\n " + e.getMessage());
		}
	}
	
	@Override
	public void onStop()
	{
		try
		{
			// Filters are saved before the cursor and database close; any exception is swallowed
			// so the finally block still closes the database and super.onStop still runs.
			salvarParametros(this);
			if(cursorPrinc != null)
				cursorPrinc.getCursor().close();
		}
		catch(Exception e)
		{}
		finally
		{
			bd.fechaBanco();
		}
		super.onStop();
	}
	
	/*
	 * Evento executado quando o sistema salva os estados da tela.
	 */
	protected void onSaveInstanceState(Bundle outState)
	{
		salvarParametros(this);
		super.onSaveInstanceState(outState);
	}
	
	/*
	 * Evento executado quando a activity for tornar visivel apos estar invisivel, estado onStop().
	 */
	public void onRestart()
	{
		// Saves the current filters and scroll before refreshConsulta replaces the adapter, then
		// reads the saved position back so the list returns to the same row.
		salvarParametros(this);
		super.onRestart();
		
		//refresh na consulta
		refreshConsulta();
		
		//seta a posicao da lista caso ja tenha pesquisado alguma coisa
		int posicao = Integer.parseInt(BibGeral.prefsLer(this, "CLIENTECONSULTA_POSICAO", "0"));
		setarPosicaoLista(posicao);
	}
	
	public boolean OpcaoSelecionada(MenuItem item)
	{
		boolean sucesso = false;
		try
		{
			// Only the starts-with item stores PESQUISA_INICIA_COM under PESQUISA.CLIENTES; every
			// other item id falls to default and stores PESQUISA_CONTEM.
			switch(item.getItemId())
			{
				case R.id.consCli_ab_pesquisainiciacom:
					BibGeral.prefsSalvar(this, "PESQUISA.CLIENTES", "PESQUISA_INICIA_COM");
					break;
				default:
					BibGeral.prefsSalvar(this, "PESQUISA.CLIENTES", "PESQUISA_CONTEM");
					break;
			}	
			sucesso = true;
		}
		catch(Exception e)
		{
			Mensagem.erro(this, e.getMessage());
		}
		return sucesso;
	}
	
	
	
	public int getCodigoCliente()
	{
		return codigoCliente;
	}
	
	public void setCodigoCliente(int codigoCliente)
	{
		this.codigoCliente = codigoCliente;
	}
	
	/**
	 * Called from the adapter's row listeners: puts the code under CLIENTECONSULTA_RETORNO, sets
	 * result code 201 and closes this screen.
	 */
	public void setRetornoConsulta(int codigoCliente)
	{
		setCodigoCliente(codigoCliente);
		resultIntent.putExtra("CLIENTECONSULTA_RETORNO", getCodigoCliente());
		this.setResult(201, resultIntent);
		this.finish();
	}
	
	
	
	
	public void refreshConsulta()
	{
		try
		{
			// tipoPesquisa is 1 when the name radio is checked and 0 otherwise; the old cursor is
			// closed before the new adapter takes a fresh cursor built from all filter fields.
			int tipoPesquisa = 0;
			if(rbNome.isChecked())
				tipoPesquisa = 1;
			
			//fecha cursor/adaptator existente
			if(cursorPrinc != null)
				cursorPrinc.getCursor().close();
			
			//Cria lista principal/adapatator
			cursorPrinc = new ClienteCursorAdapter(this, bd.listarClientesConsulta(tipoPesquisa, txtPesquisar.getText().toString(), chkIncluidos.isChecked(), txtPesqCNPJ.getText().toString(), txtPesqCidade.getText().toString(), txtPesqCodigo.getText().toString()), inverterFuncoes != 0);
			
			//verifica se ocorreu erro ao listar
			if(!bd.isProcessoOk())
			{
				// The error is shown but the new adapter is still attached below.
				Mensagem.erro(ClienteConsulta.this, bd.getMensagemErro());
			}
			princ.setAdapter(cursorPrinc);
		}
		catch(Exception e)
		{
			Mensagem.erro(this, "Erro refreshConsulta().\n " + e.getMessage());
		}
	}
	
	
	
	private void salvarParametros(Context ctx)
	{
		BibGeral.prefsSalvar(ctx, "CLIENTECONSULTA_NOME", txtPesquisar.getText().toString());
		BibGeral.prefsSalvar(ctx, "CLIENTECONSULTA_CNPJ", txtPesqCNPJ.getText().toString());
		BibGeral.prefsSalvar(ctx, "CLIENTECONSULTA_CIDADE", txtPesqCidade.getText().toString());
		BibGeral.prefsSalvar(ctx, "CLIENTECONSULTA_CODIGO", txtPesqCodigo.getText().toString());	
		// Stores the first visible row index, not a selected item; setarPosicaoLista uses it to
		// scroll back.
		BibGeral.prefsSalvar(ctx, "CLIENTECONSULTA_POSICAO", String.valueOf(princ.getFirstVisiblePosition()));
	}
	
	private boolean setarPosicaoLista(int posicao)
	{
		boolean sucesso = false;
		try
		{
			if(posicao >= 0)
			{
				// An empty list is left alone but still reports success; a position past the end
				// is clamped, e.g. count 10 and position 15 gives 9. Any exception makes the
				// method return false.
				if(princ.getAdapter().getCount() > 0)
				{
					if(posicao >= princ.getAdapter().getCount())
					{
						posicao = princ.getAdapter().getCount() - 1;
					}
					princ.setSelection(posicao);
				}
			}
			sucesso = true;
		}
		catch(Exception e)
		{}
		return sucesso;
	}
}
