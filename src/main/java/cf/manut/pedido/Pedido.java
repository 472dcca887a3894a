/*
 * Lists sales orders from the local database, filtered by status radio buttons (new, sent, all)
 * and a date range, and shows totals for value, discount, result, net margin and taxes. onCreate
 * opens the database, loads the configuration, wires views and listeners, then calls
 * refreshListaPedidos; filter changes, returning activities and restarts call it again to swap the
 * cursor adapter. Options-menu actions go through OpcaoSelecionada, which either opens another
 * screen (order header, sending, PDF) or, after a confirmation dialog, deletes an order or changes
 * its status inside a database transaction. Failures accumulate through addErro, which clears
 * processoOk, and callers show them with Mensagem.erro.
 */
package cf.manut.pedido;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bean.PedVenda;
import cf.bean.PedVendaTotais;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.manut.pedidoimpressao.PedidoImpressao;
import cf.princ.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class Pedido extends AppCompatActivity {
	  
	/**
	 * Set false by addErro and reset to true only at the start of onCreate and of
	 * OpcaoSelecionada, so an error from a refresh stays reported until the next menu action.
	 */
	private boolean processoOk;
	/**
	 * Each addErro call appends a newline plus the message, so several failures in one action are
	 * shown together in one error box.
	 */
	private String mensagemErro = "";
	/**
	 * Id of the chosen order, -1 meaning none; this class itself only assigns -1, in onCreate and
	 * after every reload, and delete, move and send-selected test it against zero.
	 */
	private int pedidoSelecionado;
	private Banco bd;
	private Configuracao configuracao;
	/**
	 * Full wake lock that keeps the screen on while the activity is in front; it is acquired in
	 * onResume and released in onPause so the two calls stay paired.
	 */
	private PowerManager.WakeLock wl;
	private ListView listaPedidos;
	/**
	 * Adapter over the current database cursor; its cursor is closed before each replacement in
	 * refreshListaPedidos and again in onStop.
	 */
	private PedidoCursorAdapter cursorPedidos;
	private PopupMenu menuOpcoes;
	private View.OnClickListener funcaoRefresh;
	private RadioButton rbTodos, rbNovos, rbEnviados;
	private LinearLayout linhaTotaisMargem, layoutLinhaImpostosCab, layoutLinhaTotaisComImpostosCab, layoutLinhaFiltroDatas;
	private EditText txtDataInicial, txtDataFinal;
	/**
	 * Tells the shared date dialog which field it edits: 2 is the final date, any other value the
	 * initial date; each field's click sets it before showDialog.
	 */
	private int nDataSelecionada;
	private Button btnOpcoes;
	private TextView lblCountPedidos;			
	private TextView lblTotalPedidos;	
	private TextView lblDesconto;
	private TextView lblMargemLiq;	
	private TextView lblResultado;
	private TextView lblIPITotal;			
	private TextView lblSTTotal;
	private TextView lblTotalComImpostosValorCab;
	// calendario
	static final int DATE_DIALOG_ID = 0;
    /**
     * Writes the picked date into the field selected by nDataSelecionada and reloads the list.
     */
    private DatePickerDialog.OnDateSetListener pDateSetListener;

	/**
	 * Each step runs only if the previous database call reported success; any failure or exception
	 * goes through addErro and is shown once at the end, leaving the screen without its listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pedidolista);
	    
	    try {
		    // variaveis
		    pedidoSelecionado = -1;
			processoOk = true;
			
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// Only creates the lock; acquiring it is left to onResume.
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"DoNotDimScreen");
	
			// cria o banco de dados 
			bd = new Banco(getApplicationContext());
			if (bd.isProcessoOk()) {
				// carrega a configuracao
				configuracao = bd.retornaConfiguracao();
				if (bd.isProcessoOk()) {		
					// recupera componentes do xml
					rbNovos = (RadioButton)findViewById(R.id.pedidoLista_rbNovos);
					rbEnviados = (RadioButton)findViewById(R.id.pedidoLista_rbEnviados);
					rbTodos = (RadioButton)findViewById(R.id.pedidoLista_rbTodos);
					lblCountPedidos = (TextView)findViewById(R.id.pedidoLista_lblCountPedidos);			
					lblTotalPedidos = (TextView)findViewById(R.id.pedidoLista_lblTotalPedidos);	
					lblDesconto = (TextView)findViewById(R.id.pedidoLista_lblDesconto);	
					lblMargemLiq = (TextView)findViewById(R.id.pedidoLista_lblMargemLiq);	
					lblResultado = (TextView)findViewById(R.id.pedidoLista_lblResultado);
					linhaTotaisMargem = (LinearLayout)findViewById(R.id.pedidoLista_linhaTotaisMargem);
					lblIPITotal = (TextView)findViewById(R.id.pedidoLista_lblIPITotal);			
					lblSTTotal = (TextView)findViewById(R.id.pedidoLista_lblSTTotal);
					layoutLinhaImpostosCab = (LinearLayout)findViewById(R.id.pedidoLista_layoutLinhaImpostosCab);
					lblTotalComImpostosValorCab = (TextView)findViewById(R.id.pedidoLista_lblTotalComImpostosValorCab);
					layoutLinhaTotaisComImpostosCab = (LinearLayout)findViewById(R.id.pedidoLista_layoutLinhaTotaisComImpostosCab);
					layoutLinhaFiltroDatas = (LinearLayout)findViewById(R.id.pedidoLista_layoutLinhaFiltroDatas);
					txtDataInicial = (EditText)findViewById(R.id.pedidoLista_txtDataInicial);
					txtDataFinal = (EditText)findViewById(R.id.pedidoLista_txtDataFinal);
					// btn que apresenta a opcoes
					btnOpcoes = (Button)findViewById(R.id.pedidoLista_btnOpcoes);
					
					// Hiding these rows only changes visibility; refreshListaPedidos still fills
					// their labels.
					if (!configuracao.mostraMargemLiq()) {
						linhaTotaisMargem.setVisibility(View.GONE);
					} 
					if (!configuracao.mostraImpostos()) {
						layoutLinhaImpostosCab.setVisibility(View.GONE);
						layoutLinhaTotaisComImpostosCab.setVisibility(View.GONE);
					}
			
					// recupera o objeto ListaPedidos
					listaPedidos = (ListView)findViewById(R.id.pedidoLista_listaPedidos);
	
					// executa a funcao que ira atualizar a tela de acordo com o filtro
					funcaoRefresh = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// One listener shared by the three radio buttons, so any filter change
							// reloads the list with the new status.
							refreshListaPedidos();
						}
					}; 
					
					// atrela os radio button com a funcao funcaoRefresh que ira atualizar a tela
					rbNovos.setOnClickListener(funcaoRefresh);
					rbEnviados.setOnClickListener(funcaoRefresh);
					rbTodos.setOnClickListener(funcaoRefresh);
				
					
					//-------------------------------------------------------------------
					//				CONFIGURACAO DO CALENDARIO					
					//-------------------------------------------------------------------	
					Calendar c1 = Calendar.getInstance();
					// Default range: final date is today, initial date 30 days earlier;
					// Calendar.add rolls across month boundaries, so subtracting 30 days from day
					// 10 lands in the previous month.
					c1.setTime(new Date());
					txtDataFinal.setText(BibGeral.dataParaString(c1.getTime()));
					c1.add(Calendar.DAY_OF_MONTH, -30);    // menos 30 dias
					txtDataInicial.setText(BibGeral.dataParaString(c1.getTime()));
					// The initial date is the default target if the dialog opens before any field
					// is tapped.
					nDataSelecionada = 1;
					pDateSetListener = new DatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// atualiza a data escolhida
							if (nDataSelecionada == 2) {
								// DatePicker months are zero-based, hence the +1; strZero pads
								// each part, so day 5 and month index 2 become "05" and "03" in
								// the dd/MM/yyyy text.
								txtDataFinal.setText(BibGeral.strZero(dayOfMonth, 2) + "/" + BibGeral.strZero(monthOfYear+1, 2) + "/" + BibGeral.strZero(year, 4));
							} else {
								txtDataInicial.setText(BibGeral.strZero(dayOfMonth, 2) + "/" + BibGeral.strZero(monthOfYear+1, 2) + "/" + BibGeral.strZero(year, 4));
							}							
							// Reloads at once so the list matches the new range without another
							// tap.
							refreshListaPedidos();
						}
					};
					// atrela a funcao click do MouseUp do EditText
					txtDataInicial.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nDataSelecionada = 1;
							// Managed dialog: created once through onCreateDialog, then refreshed
							// by onPrepareDialog on every later show.
							showDialog(DATE_DIALOG_ID);                        
						}
					});
					// atrela a funcao click do MouseUp do EditText
					txtDataFinal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nDataSelecionada = 2;
							showDialog(DATE_DIALOG_ID);                        
						}
					});
	
							
					//-------------------------------------------------------------------
					//				CONFIGURACAO DO PopMenuOpcoes					
					//-------------------------------------------------------------------	
					// cria o menu de opcoes e atribui ao botao btnOpcoes 
					menuOpcoes = new PopupMenu(this, btnOpcoes);
					MenuInflater inflater = menuOpcoes.getMenuInflater();		
					// Fills the popup anchored to btnOpcoes with the entries that OpcaoSelecionada
					// compares by id.
					inflater.inflate(R.menu.pedidolista_menu, menuOpcoes.getMenu());		
			
					// Atualiza a o menu conforme a opcao do PopUpMenu do botao Opcoes
					menuOpcoes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {						
						@Override
						public boolean onMenuItemClick(MenuItem v) {
							return OpcaoSelecionada(v);
						}
					});
						
					// exibir o PopUpMenu do botao btnOpcoes caso seja selecionado
					btnOpcoes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							menuOpcoes.show();		
						}
					});
					
					// recupera os pedidos
					refreshListaPedidos();
				} else {
					addErro(bd.getMensagemErro());
				}
				//-------------------------------------------------------------------

			} else {
				addErro(bd.getMensagemErro());
			}
	    } catch (Exception e) {	    	
	    	addErro(e.getMessage());
	    }

		// Shows every message gathered during creation in a single error box.
		if (!isProcessoOk()) {
			Mensagem.erro(this, getMensagemErro());
		} 
	}


	// GETs e SETs   
	public int getPedidoSelecionado() {
		return pedidoSelecionado;
	}

	public void setPedidoSelecionado(int pedidoSelecionado) {
		this.pedidoSelecionado = pedidoSelecionado;
	}
	public boolean isProcessoOk() {
		return processoOk;
	}
	public String getMensagemErro() {
		return mensagemErro;
	}
	/**
	 * Returns the just-cleared flag, so the result is false on every call.
	 */
	private boolean addErro(String vMensagem) {
		mensagemErro += "\n" + vMensagem;
		processoOk = false;
		return isProcessoOk();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshListaPedidos();
	}	
	
	/**
	 * Returns processoOk; for delete and move the confirmation dialog is asynchronous, so this
	 * method returns before the user answers, and the confirmed action later reports its own
	 * errors and refreshes the list.
	 */
	public boolean OpcaoSelecionada(MenuItem pItem) {
		try {
			// Cleared first so an error left from an earlier action does not make this one report
			// failure or repeat its message.
			processoOk = true;
			mensagemErro = "";
			if (pItem.getItemId() == R.id.pedidoLista_ab_novo) {
				processoOk = cabecalhoPedido(0); 
				
			} else if (pItem.getItemId() == R.id.pedidoLista_ab_editar) {
				processoOk = cabecalhoPedido(getPedidoSelecionado());
				
			} else if (pItem.getItemId() == R.id.pedidoLista_ab_excluir) {				
				// A non-positive id means nothing is selected, so only a warning is shown and no
				// dialog opens.
				if (getPedidoSelecionado() > 0) {
					// confirma se o usuario realmente quer excluir o pedido
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Deseja realmente excluir o pedido " + getPedidoSelecionado() + " ?");
					builder.setTitle("Confirma ?");
					// caso sim
					builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs after confirmation; excluirPedido shows its own errors because
							// OpcaoSelecionada has already returned by then.
							processoOk = excluirPedido();
						}
					});
					// caso nao
					builder.setNegativeButton("Nao", new DialogInterface.OnClickListener() {				 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining only keeps the flag true; nothing in the database changes.
							processoOk = true;
						}
					});
			        builder.show();				
				} else {
					Mensagem.aviso(this, "Escolha um pedido antes de excluir");					
				}
			} else if (pItem.getItemId() == R.id.pedidoLista_ab_enviar_sel) {		
				// Sending a single order is offered only while the "new" filter is checked.
				if (rbNovos.isChecked()) {
					processoOk = enviarPedido_Valida(getPedidoSelecionado());
				} else {
					Mensagem.aviso(this, "So e possivel enviar pedidos novos.");
				}
					
			} else if (pItem.getItemId() == R.id.pedidoLista_ab_enviar_todos) {
				// -1 asks for all orders; enviarPedido_Valida forwards it to the sending screen
				// without a database lookup.
				processoOk = enviarPedido_Valida(-1);
							
			} else if (pItem.getItemId() == R.id.pedidoLista_ab_mover) {
				// Moving back to new is allowed only from the "sent" view, and the dialog asks for
				// confirmation first.
				if (rbEnviados.isChecked()) {
					if (getPedidoSelecionado() > 0) {
						// confirma se o usuario realmente quer mover o pedido para novos
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("O pedido ja foi enviado.\nDeseja realmente alterar a situacao do pedido " + getPedidoSelecionado() + " como NOVO ?");
						builder.setTitle("Confirma ?");
						builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs after confirmation and reports its own errors, like the
								// delete path.
								processoOk = moverPedidoParaNovos();
							}
						});
						
						builder.setNegativeButton("Nao", new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								processoOk = true;
							}
						});
				        builder.show();				
					} else {
						Mensagem.aviso(this, "Escolha um pedido antes de modificar.");	
					}				
				} else {
					Mensagem.aviso(this, "Clique em enviados antes de realizar essa operacao.");					
				}				
			} else if (pItem.getItemId() == R.id.pedidoLista_ab_limpardatas) {
				// Emptying both fields removes the range passed to the query; the date dialog then
				// opens on today for an empty field.
				txtDataInicial.setText("");
				txtDataFinal.setText("");
				refreshListaPedidos();	
				
			} else if (pItem.getItemId() == R.id.pedidoLista_ab_GerarPDF) {
				// imprime o pedido
				processoOk = gerarPDF(getPedidoSelecionado());
			}
		} catch (Exception e) {
	    	addErro(e.getMessage());
		}		
		// Failures from the synchronous branches are shown here in one box.
		if (!isProcessoOk()) {
			Mensagem.erro(this, getMensagemErro());
		}		
		return isProcessoOk();
	}

	@Override
	public void onStop() {
		// fecha o cursor
		try {
			if (cursorPedidos != null) {
				cursorPedidos.getCursor().close();
			}
			bd.fechaBanco();
		} catch (Exception e) {}
		super.onStop();
	}
	
	@Override
	public void onRestart() {		
		super.onRestart();
	    // atualiza a lista
		refreshListaPedidos();
		if (!isProcessoOk()) {
			Mensagem.erro(this, getMensagemErro());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the lock taken in onResume so the screen may dim while the activity is in the
		// background.
		wl.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen on while the list is visible.
		wl.acquire();
	}
	
	// atualiza a lista conforme opcoes
	public boolean refreshListaPedidos() {
		try {
			int vSituacao = 0;
			if (rbNovos.isChecked()) {
				vSituacao = 0;
			} else if (rbEnviados.isChecked()) {
				vSituacao = 1;
			} else {
				vSituacao = -1;
			}
			// libera o cursor anterior 
			if (cursorPedidos != null) cursorPedidos.getCursor().close();
			// limpa a lista
			listaPedidos.setAdapter(null);
			// recupera os pedidos de acordo com a situacao selecionada (novos, enviados e todos)
			cursorPedidos = new PedidoCursorAdapter(this, bd.listarPedidosLista(vSituacao, txtDataInicial.getText().toString(), txtDataFinal.getText().toString()));
			
			// This checks the status left by listarPedidosLista, read after the adapter has been
			// built around its result.
			if (bd.isProcessoOk()) {	
				// The adapter gets the configuration before it is attached to the list.
				cursorPedidos.setConfiguracao(configuracao);
				listaPedidos.setAdapter(cursorPedidos);
														
				lblCountPedidos.setText(String.valueOf(cursorPedidos.getCount()) + " pedido(s)");			
				
				// atualiza as totalizacoes
				PedVendaTotais vPedTotais = cursorPedidos.getTotaisProdutos();
				double valorMlq = 0;
				
				// calcula(rateio)/seta a margem liquida 
				if (vPedTotais.getTotal() != 0) {
					valorMlq = 100.0 * (vPedTotais.getResultado() / vPedTotais.getTotal());  // aplica o percentual
				} else {
					valorMlq = 0;
				}

				// Pattern keeps two decimals and groups thousands, with separators from the
				// default locale, so 1234567.5 shows as 1,234,567.50 in an English locale.
				DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
				lblTotalPedidos.setText("Total: " + df.format(vPedTotais.getTotal()));	
				lblDesconto.setText("Desconto: " + df.format(vPedTotais.getDesconto()));
				lblResultado.setText("Result.: " + df.format(vPedTotais.getResultado()));
				lblMargemLiq.setText("Margem Liq.: " + df.format(valorMlq) + " %");
				lblIPITotal.setText("IPI: " + df.format(vPedTotais.getValorIPI()));
				lblSTTotal.setText("ST: " + df.format(vPedTotais.getValorST()));
				lblTotalComImpostosValorCab.setText(df.format(vPedTotais.getTotalComImpostos()));
			} else {
				// The failed query's message is kept, and the screen shows an empty list with
				// zeroed totals.
				addErro(bd.getMensagemErro());
				// inicializa os campos da lista
				listaPedidos.setAdapter(null);
														
				lblCountPedidos.setText("0 pedido(s)");			
				lblTotalPedidos.setText("Total: 0,00");	
				lblDesconto.setText("Desconto: 0,00");
				lblResultado.setText("Result.: 0,00");
				lblMargemLiq.setText("Margem Liq.: 00,00 %");
				lblIPITotal.setText("IPI: 0,00");
				lblSTTotal.setText("ST: 0,00");
				lblTotalComImpostosValorCab.setText("0,00");
			}
			// anula o pedido selecionado
			setPedidoSelecionado(-1);

		} catch (Exception e) {	    	
	    	// Prefixes the method name so the message shows where the exception came from.
	    	addErro("Erro refreshListaPedidos().\n " + e.getMessage());
	    }		
		return isProcessoOk();
	}
	
	/**
	 * Opens PedidoCabTela with the id in the PEDVENDA_ID extra; "novo" passes 0 and "editar"
	 * passes the selected id.
	 */
	private boolean cabecalhoPedido(int pVendaId) {		
		Intent it;
		// chama o item de cabecalho de pedido
		try {
			it = new Intent(this, PedidoCabTela.class);
			it.putExtra("PEDVENDA_ID", pVendaId);
			startActivity(it);
		} catch (Exception e) {
			addErro("Erro ao carregar cabecalho do pedido " + pVendaId + ".\n " + e.getMessage());
		}		
		return isProcessoOk();
	}
	
	/**
	 * Sequence is start, delete, commit, end; once start succeeds, transacaoEnd runs whether the
	 * delete or commit failed or not, and the list reloads only if ending succeeds. Errors are
	 * shown here because the call comes from a dialog button.
	 */
	private boolean excluirPedido() {
		try {
			if (getPedidoSelecionado() > 0) {
				// inicia a transacao da exclusao
				bd.transacaoStart();
				if (bd.isProcessoOk()) {
					// exclui o pedido
					bd.excluirPedido(getPedidoSelecionado());
					if (bd.isProcessoOk()) {
						// efetiva a transacao 
						bd.transacaoCommit();
						if (bd.isProcessoOk()) {
							// exibe na tela a mensagem
							Mensagem.aviso(this, "Pedido excluido com sucesso");
						} else {
							addErro("Erro ao excluir pedido. \n" + bd.getMensagemErro());							
						}
					} else {
						addErro("Erro ao excluir pedido. \n" + bd.getMensagemErro());					
					}
					// finaliza a transacao
					bd.transacaoEnd();
					if (bd.isProcessoOk()) {
						//atualiza a lista
						refreshListaPedidos();		
					} else {
						addErro("Erro ao excluir pedido. \n" + bd.getMensagemErro());					
					}
				} else {
					addErro("Erro ao excluir pedido. \n" + bd.getMensagemErro());
				}			
			} else {
				Mensagem.aviso(this, "Escolha um pedido antes de excluir");
			}
		} catch (Exception e) {
			addErro("Erro ao excluir o pedido " + getPedidoSelecionado() + ".\n " + e.getMessage());
		}		
		if (!isProcessoOk()) {
			Mensagem.erro(this, getMensagemErro());
		} 
		return isProcessoOk();		
	}
	
	@SuppressWarnings("unused")
	private boolean limparPedidosConfirma() {
		return isProcessoOk();
	}	
	
	@SuppressWarnings("unused")
	private boolean limparPedidos() {		
		return isProcessoOk();
	}

	// move o pedido para novos
	private boolean moverPedidoParaNovos() {
		try {
			if (getPedidoSelecionado() > 0) {
				// inicia a transacao 
				bd.transacaoStart();
				if (bd.isProcessoOk()) {
					// altera o status do pedido
					bd.moverPedidoParaNovos(getPedidoSelecionado());
					if (bd.isProcessoOk()) {
						// efetiva a transacao 
						bd.transacaoCommit();
						if (bd.isProcessoOk()) {
							// exibe na tela a mensagem
							Mensagem.aviso(this, "Pedido alterado com sucesso.");
						} else {
							addErro("Erro ao alterar pedido " + getPedidoSelecionado() + "." + "\n" + bd.getMensagemErro());
						}
					} else {
						addErro("Erro ao alterar pedido " + getPedidoSelecionado() + "." + "\n" + bd.getMensagemErro());
					}
					// finaliza a transacao
					bd.transacaoEnd();
					if (bd.isProcessoOk()) {
						//atualiza a lista
						refreshListaPedidos();		
					} else {
						addErro("Erro ao alterar pedido " + getPedidoSelecionado() + "." + "\n" + bd.getMensagemErro());
					}
				} else {
					addErro("Erro ao alterar pedido " + getPedidoSelecionado() + "." + "\n" + bd.getMensagemErro());
				}			
			} else {
				Mensagem.aviso(this, "Escolha um pedido antes de alterar");
			}
		} catch (Exception e) {
			addErro("Erro ao alterar o pedido " + getPedidoSelecionado() + ".\n " + e.getMessage());
		}
		if (!isProcessoOk()) {
			Mensagem.erro(this, getMensagemErro());
		} 
		return isProcessoOk();
	}
	
	// verifica se o pedido esta em negociacao e pergunta ao usuario sobre o envio do pedido
	private boolean enviarPedido_Valida(int pPedido) {
		PedVenda vPedVenda;
		try {
			if (pPedido > 0) {
				// recupera o pedido
				vPedVenda = bd.retornaPedidoCabecalho(pPedido);
				if (bd.isProcessoOk()) {
					// isEmNegociacao decides whether the confirmation step is inserted before
					// sending.
					if (vPedVenda.isEmNegociacao()) {
						// confirma se o usuario realmente quer enviar o pedido em negociacao
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("O pedido " + getPedidoSelecionado() + " est\u00e1 em NEGOCIA\u00c7\u00c3O.\n\nConfirma o envio ?");
						builder.setTitle("ATEN\u00c7\u00c3O!!");
						// caso sim
						builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {							 
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// envia o pedido
								enviarPedido(getPedidoSelecionado());
							}
						});
						// caso nao
						builder.setNegativeButton("Nao", new DialogInterface.OnClickListener() {				 
							@Override
							public void onClick(DialogInterface dialog, int which) {														
							}
						});
				        builder.show();
					} else {
						// envia o pedido
						enviarPedido(pPedido);
					}
				} else {
					addErro(bd.getMensagemErro());			
				}
			} else {
				// envia os pedidos (-1)
				enviarPedido(pPedido);
			}
		} catch (Exception e) {
			addErro("Erro ao enviar o(s) pedido (s) com validacao.\n " + e.getMessage());
		}		
		return isProcessoOk();
	}

	
	// abre a tela de envio do(s) pedido(s)
	private boolean enviarPedido(int pPedido) {
		Intent it;
		// chama o envio de pedidos
		try {
			it = new Intent(this, PedidoEnviar.class);
			it.putExtra("PEDIDOS", pPedido);
			startActivity(it);
		} catch (Exception e) {
			addErro("Erro ao enviar o(s) pedido(s).\n " + e.getMessage());
		}		
		return isProcessoOk();
	}

	//-------------------------------------------------------------------
	//				Funcoes do calendario
	//-------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	        case DATE_DIALOG_ID:
	            String vDataS;
	            Date vData;
	            Calendar vCalendario;

	            // Inicializando variáveis
	            vCalendario = Calendar.getInstance();
	            vDataS = "";
	            // Acessa a data selecionada
	            if (nDataSelecionada == 2) {
	            	vDataS = txtDataFinal.getText().toString();
	            } else {
	            	vDataS = txtDataInicial.getText().toString();
	            }
	            
	            // Converter a string para date
	            if (vDataS.length() > 0) {
	            	vData = BibGeral.stringParaData(vDataS);
	            	vCalendario.setTime(vData);
	            } else {
	            	vCalendario.setTime(new Date());
	            }
	            int ano = vCalendario.get(Calendar.YEAR);
	            int mes = vCalendario.get(Calendar.MONTH);
	            int dia = vCalendario.get(Calendar.DAY_OF_MONTH);
	            
	            return new DatePickerDialog(this, pDateSetListener, ano, mes, dia);
	    }
	    return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch (id) {
	        case DATE_DIALOG_ID:
	            String vDataS;
	            Date vData;
	            Calendar vCalendario;

	            // Inicializando variáveis
	            vCalendario = Calendar.getInstance();
	            vDataS = "";
	            // Acessa a data selecionada
	            if (nDataSelecionada == 2) {
	            	vDataS = txtDataFinal.getText().toString();
	            } else {
	            	vDataS = txtDataInicial.getText().toString();
	            }
	            
	            // Converter a string para date
	            if (vDataS.length() > 0) {
	            	vData = BibGeral.stringParaData(vDataS);
	            	vCalendario.setTime(vData);
	            } else {
	            	vCalendario.setTime(new Date());
	            }
	            int ano = vCalendario.get(Calendar.YEAR);
	            int mes = vCalendario.get(Calendar.MONTH);
	            int dia = vCalendario.get(Calendar.DAY_OF_MONTH);
	            
                ((DatePickerDialog) dialog).updateDate(ano, mes, dia);
	    }
	}
	
	// gera e exibe o pdf do pedido
	private boolean gerarPDF(int pVendaId) {
		Intent it;
		// chama a impressao do pedido
		try {
			it = new Intent(this, PedidoImpressao.class);
			it.putExtra("PEDVENDA_ID", pVendaId);
			startActivity(it);
		} catch (Exception e) {
			addErro("Erro ao gerar PDF do pedido " + pVendaId + ".\n " + e.getMessage());
		}		
		return isProcessoOk();
	}
}
