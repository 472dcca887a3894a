/*
 * Activity that lists the items of one sales order, whose id arrives in the "PEDVENDA_ID" extra,
 * and shows their totals, net margin and tax values. onCreate loads the configuration and order
 * header from Banco, hides rows the configuration disables, fills the price-table spinner and
 * builds the list through refreshListaProdutos, which later actions call again after each change.
 * A popup menu opens PedidoItemTela for new or existing items, confirms deletes, opens the
 * client's product history or PedidoDescontoDialog, and onActivityResult handles what those
 * screens return. All steps share the processoOk/mensagemErro pair, which collects error text
 * until it is shown with Mensagem.erro.
 */
package cf.manut.pedido;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bean.PedVenda;
import cf.bean.PedVendaTotais;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.bib.SpinnerAdapterBasico;
import cf.cons.historico.HistoricoPorProdutos;
import cf.princ.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PedidoItem extends AppCompatActivity {

	/**
	 * Database helper created in onCreate; every call is followed by a check of its own
	 * isProcessoOk/getMensagemErro state rather than by exceptions.
	 */
	private Banco bd;	
	private Configuracao configuracao;
	/**
	 * Adapter over the cursor of the order's items; its cursor is closed before each rebuild and
	 * in onStop.
	 */
	private PedidoItemCursorAdapter cursorItens;

	/**
	 * itemSelecionado is -1 when no row is chosen and is reset to -1 on each refresh;
	 * pedidoSelecionado is the order id, with 0 meaning no order.
	 */
	private int itemSelecionado,pedidoSelecionado;
	private String mensagemErro = "";
	/**
	 * userIsInteracting starts false and becomes true on the first touch or key event, so spinner
	 * callbacks fired while the screen is being set up do not write to the database.
	 */
	private boolean processoOk,userIsInteracting;

	private TextView lblCountItens, lblTotalItens, lblDesconto,lblMargemLiq,lblResultado,lblIPITotal,lblSTTotal,lblTabelaPrecoItem,
			lblTotalComImpostosValorCab;
	private ListView listaItens;
	private LinearLayout linhaTotaisMargem,LinhaSepTabelaPrecoItem1,LinhaSepTabelaPrecoItem2,layoutLinhaImpostosCab,
            layoutLinhaTotaisComImpostosCab;
	private Button btnOpcoes;
	private PopupMenu menuOpcoes ;
	private Spinner cmbTabelaPrecoItem;
	/**
	 * Labels shown in the price-table spinner, each ending in its table digit, e.g. "Tabela 3".
	 */
	private ArrayList<String> listaTabelaPrecoItem;

	private PedVenda pedVenda;
	
	/**
	 * Any failure along the setup chain is added with addErro and shown in a single error dialog
	 * at the end, so the screen still opens with whatever was loaded.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pedidoitemlista);

        try{
			userIsInteracting=false;
            bd = new Banco(getApplicationContext());
            if(bd.isProcessoOk()){
                configuracao = bd.retornaConfiguracao();
                if(bd.isProcessoOk()){

					itemSelecionado 	  = -1;
                    pedidoSelecionado = -1;
                    processoOk 			      = true;

                    Bundle extras = this.getIntent().getExtras();
                    if (extras != null) {
                        // getInt returns 0 when the key is missing, which leads to the "no order"
                        // error below.
                        pedidoSelecionado = extras.getInt("PEDVENDA_ID");
                    }
                    if(pedidoSelecionado < 0){
                        pedidoSelecionado = 0;
                    }

                    if(pedidoSelecionado > 0){

                        lblCountItens 	 		= (TextView) findViewById(R.id.pedItemLista_lblCountItens);
                        lblTotalItens   		= (TextView) findViewById(R.id.pedItemLista_lblTotalItens);
                        lblDesconto 			= (TextView) findViewById(R.id.pedItemLista_lblDesconto);
                        lblMargemLiq	 		= (TextView) findViewById(R.id.pedItemLista_lblMargemLiq);
                        lblResultado 			= (TextView) findViewById(R.id.pedItemLista_lblResultado);
                        listaItens 				= (ListView) findViewById(R.id.pedItemLista_listaItens);
                        linhaTotaisMargem 		= (LinearLayout) findViewById(R.id.pedItemLista_linhaTotaisMargem);
                        lblIPITotal            	= (TextView) findViewById(R.id.pedItemLista_lblIPITotal);
						lblSTTotal            	= (TextView) findViewById(R.id.pedItemLista_lblSTTotal);
                        layoutLinhaImpostosCab 	= (LinearLayout) findViewById(R.id.pedItemLista_layoutLinhaImpostosCab);
						lblTotalComImpostosValorCab = (TextView) findViewById(R.id.pedItemLista_lblTotalComImpostosValorCab);
						layoutLinhaTotaisComImpostosCab = (LinearLayout) findViewById(R.id.pedItemLista_layoutLinhaTotaisComImpostosCab);
						lblTabelaPrecoItem      = (TextView) findViewById(R.id.pedItemLista_lblTabelaPrecoItem);
						LinhaSepTabelaPrecoItem1= (LinearLayout) findViewById(R.id.pedItemLista_LinhaSepTabelaPrecoItem1);
						LinhaSepTabelaPrecoItem2= (LinearLayout) findViewById(R.id.pedItemLista_LinhaSepTabelaPrecoItem2);
						btnOpcoes 		        = (Button) findViewById(R.id.pedItemLista_btnOpcoes);
						cmbTabelaPrecoItem 		= (Spinner) findViewById(R.id.pedItemLista_cmbTabelaPrecoItem);
						listaTabelaPrecoItem	= new ArrayList<String>();

                        if(!configuracao.mostraMargemLiq()){
                            linhaTotaisMargem.setVisibility(View.GONE);
                        }

						if(!configuracao.podeAlterarTabelaPreco()){
							cmbTabelaPrecoItem.setVisibility(View.GONE);
							lblTabelaPrecoItem.setVisibility(View.GONE);
							LinhaSepTabelaPrecoItem1.setVisibility(View.GONE);
							LinhaSepTabelaPrecoItem2.setVisibility(View.GONE);
						}

                        if(!configuracao.mostraImpostos()){
                            layoutLinhaImpostosCab.setVisibility(View.GONE);
							layoutLinhaTotaisComImpostosCab.setVisibility(View.GONE);
                        }

						pedVenda = bd.retornaPedidoCabecalho(pedidoSelecionado);

						menuOpcoes = new PopupMenu(this, btnOpcoes);
						menuOpcoes.inflate(R.menu.pedidoitemlista_menu);
						menuOpcoes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								return OpcaoSelecionada(item);
							}
						});

						btnOpcoes.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								menuOpcoes.show();
							}
						});

                        if(bd.isProcessoOk()){
                            // Price table changes are allowed only while the order is still
                            // untransmitted; the spinner is disabled otherwise.
                            boolean podeAlterar = pedVenda.getSituacao().equalsIgnoreCase("NTRANSMITIDO");
							cmbTabelaPrecoItem.setEnabled(podeAlterar);
							carregaTabelaPrecoItem();
							refreshListaProdutos();
                        }else{
							cmbTabelaPrecoItem.setEnabled(false);
                            addErro(bd.getMensagemErro());
                        }

						if(isProcessoOk()){
							// The listener is attached after the initial selection is made, and
							// alteraTabelaPrecoItem also ignores calls until the user has
							// interacted, so loading the combo does not trigger an update.
							cmbTabelaPrecoItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
									int codigo = retornaCodigoStringCombo((String)cmbTabelaPrecoItem.getItemAtPosition(position));
									if(alteraTabelaPrecoItem(codigo)){
										// The header copy is updated only when the database change
										// succeeded, so alteraTabelaPrecoItem can restore the
										// previous table on failure.
										pedVenda.setTabelaPrecoItem(codigo);
									}
								}
								@Override
								public void onNothingSelected(AdapterView<?> arg0) { }
							});

						}
                    } else {
                        addErro("Nenhum pedido selecionado.\nFavor incluir novamente o cabeçalho do pedido.");
                    }
                }else{
                    addErro(bd.getMensagemErro());
                }
            }else{
                addErro(bd.getMensagemErro());
            }
        }catch(Exception e){
            addErro(e.getMessage());
        }
        if(!isProcessoOk()){
            Mensagem.erro(this, getMensagemErro());
        }

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userIsInteracting = true;
    }

	/**
	 * Handles the popup menu choices; the error state is cleared first so that an earlier failure
	 * is not reported again for this action. "New" and "delete" are refused once the order's
	 * situation is "TRANSMITIDO"; "edit" opens the item screen with the current selection.
	 */
	public boolean OpcaoSelecionada(MenuItem item) {
		try {
			processoOk = true;
			mensagemErro = "";

			if (item.getItemId() == R.id.pedidoItemLista_ab_novo) {
				boolean transmitidoOk = pedVenda.getSituacao().equalsIgnoreCase("TRANSMITIDO");
				if(transmitidoOk){
					Mensagem.aviso(this, "Pedido ja foi enviado.\nNao é possível incluir itens");
				}else{
					processoOk = pedidoItem(0);
				}
			} else if (item.getItemId() == R.id.pedidoItemLista_ab_editar) {
				processoOk = pedidoItem(getItemSelecionado());
			} else if (item.getItemId() == R.id.pedidoItemLista_ab_excluir) {
				boolean transmitidoOk = pedVenda.getSituacao().equalsIgnoreCase("TRANSMITIDO");
				if(transmitidoOk){
					Mensagem.aviso(this, "Pedido ja foi enviado.\nNao é possível excluir itens");
				}else {
					if (getItemSelecionado() > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("Deseja realmente excluir o item ?");
						builder.setTitle("Confirma ?");
						// The confirmation is asynchronous: this handler runs after
						// OpcaoSelecionada has already returned, so its result only updates
						// processoOk for later checks.
						builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								processoOk = excluirItem();
							}
						});
						builder.setNegativeButton("Nao", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								processoOk = true;
							}
						});
						builder.show();
					} else {
						Mensagem.aviso(this, "Escolha um items antes de excluir");
					}
				}
			} else if (item.getItemId() == R.id.pedidoItemLista_ab_historico){
				// The header is read again from the database so the history screen gets the
				// current client; nothing opens if there is no client with an id above 0.
				PedVenda tmpPedVenda =  bd.retornaPedidoCabecalho(pedidoSelecionado);
				if ((tmpPedVenda != null) && (tmpPedVenda.getCliFor()!=null) && (tmpPedVenda.getCliFor().get_id() > 0)) {
					Intent i = new Intent(this, HistoricoPorProdutos.class);
					i.putExtra("CLIFOR_ID", tmpPedVenda.getCliFor().get_id());
					i.putExtra("NOMECLI", tmpPedVenda.getCliFor().getNome());
					startActivityForResult(i, 0);
				}
			} else if(item.getItemId() == R.id.pedidoItemLista_ab_desconto){
				if(configuracao.permiteDesconto()){
					startActivityForResult(new Intent(this, PedidoDescontoDialog.class),0);
				}else{
					Mensagem.erro(this, "Transacao nao disponivel");
				}
			}

		} catch (Exception e) {
			addErro(e.getMessage());
		}
		if (!isProcessoOk()) {
			Mensagem.erro(this, getMensagemErro());
		}
		return isProcessoOk();
	}

	public boolean isProcessoOk() {
		return processoOk;
	}

	public int getItemSelecionado() {
		return itemSelecionado;
	}

	public void setItemSelecionado(int itemSelecionado) {
		this.itemSelecionado = itemSelecionado;
	}

	public int getPedidoSelecionado() {
		return pedidoSelecionado;
	}

	public void setPedidoSelecionado(int pedidoSelecionado) {
		this.pedidoSelecionado = pedidoSelecionado;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}

    /**
     * Appends rather than replaces, so several failures in one action are shown together; the text
     * always starts with a newline.
     */
    private boolean addErro(String mensagem){
        mensagemErro = mensagemErro + "\n" + mensagem;
        processoOk   = false;
        return isProcessoOk();
    }

	private boolean limpaErro(){
		try{
			processoOk 			 = true;
			mensagemErro 		 = "";
		}catch(Exception e){
			addErro(e.getMessage());
		}
		return isProcessoOk();
	}

	/**
	 * Releases the item cursor and closes the database when the screen is no longer visible;
	 * errors here are ignored because the activity is leaving the foreground.
	 */
	@Override
	public void onStop() {
		try{
			if(cursorItens!=null)cursorItens.getCursor().close();
			bd.fechaBanco();
		}catch(Exception e){}
		super.onStop();
	}

	/**
	 * Rebuilds the list when returning from another screen, so changes made in PedidoItemTela or
	 * the discount dialog show up.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		refreshListaProdutos();
		if(!isProcessoOk()){
			Mensagem.erro(this, getMensagemErro());
		}
	}

	/**
	 * Replaces the adapter with a new one over a fresh cursor and recomputes the totals from it.
	 * On a database error every label is reset to zero text so old totals are not left on screen.
	 */
	public boolean refreshListaProdutos() {

		try{
			if(cursorItens!=null)cursorItens.getCursor().close();

			listaItens.setAdapter(null);
			cursorItens = new PedidoItemCursorAdapter(this, bd.listarPedidoItensLista(getPedidoSelecionado()));
			if(bd.isProcessoOk()){
				cursorItens.setConfiguracao(configuracao);
				listaItens.setAdapter(cursorItens);
				double Total;
				int count = cursorItens.getCount();
				lblCountItens.setText(String.valueOf(count) + " produto(s)");

				PedVendaTotais pedVendaTotais = cursorItens.getTotaisProdutos();

				Total = pedVendaTotais.getTotal();
				double Resultado = pedVendaTotais.getResultado();
				double MargemLiq = 0;
				// Net margin is the result as a percentage of the total, e.g. Total 200 and
				// Resultado 30 give 100*(30/200) = 15.00 %; a zero total leaves 0 to avoid
				// dividing by zero.
				if(Total!=0)MargemLiq = 100*(Resultado/Total);

				// Grouping and decimal separators follow the device's default locale, e.g. 1234.5
				// becomes "1,234.50" under US formatting.
				DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
				lblTotalItens.setText("Total: "+ df.format(pedVendaTotais.getTotal()));
				lblDesconto.setText("Desconto: "+ df.format(pedVendaTotais.getDesconto()));
				lblResultado.setText("Result.: "+ df.format(pedVendaTotais.getResultado()));
				lblMargemLiq.setText("Margem Liq.: "+ df.format(MargemLiq) + " %");
				lblIPITotal.setText("IPI: "+ df.format(pedVendaTotais.getValorIPI()));
				lblSTTotal.setText("ST: "+ df.format(pedVendaTotais.getValorST()));
				lblTotalComImpostosValorCab.setText(df.format(pedVendaTotais.getTotalComImpostos()));

			}else{
				addErro(bd.getMensagemErro());
				listaItens.setAdapter(null);
				lblCountItens.setText("0 produto(s)");
				lblTotalItens.setText("Total: 0,00");
				lblDesconto.setText("Desconto: 0,00");
				lblResultado.setText("Result.: 0,00");
				lblMargemLiq.setText("Margem Liq.: 00,00 %");
				lblIPITotal.setText("IPI: 0,00");
				lblSTTotal.setText("ST: 0,00");
				lblTotalComImpostosValorCab.setText("0,00");
			}
			setItemSelecionado(-1);
		}catch(Exception e){
			addErro("Erro refreshListaProdutos()."+ "\n "+ e.getMessage());
		}
		return isProcessoOk();
	}

	/**
	 * Opens PedidoItemTela for the given item id, where 0 asks for a new item; the order id is
	 * passed as well so the item screen knows which order it belongs to.
	 */
	private boolean pedidoItem(int pedidoItem) {
		try {

			Intent i = new Intent(this, PedidoItemTela.class);
			i.putExtra("PEDVENDAITEM_ID", pedidoItem);
			i.putExtra("PEDVENDA_ID",getPedidoSelecionado());
			startActivityForResult(i, 0);

		} catch (Exception e) {
			addErro("Erro ao carregar tela do item do pedido."+ pedidoItem + ".\n "+ e.getMessage());
		}
		return isProcessoOk();
	}

	/**
	 * Deletes the selected item inside a transaction: start, delete, commit, then end.
	 * transacaoEnd runs whenever the start succeeded, even after a failed delete, and the list is
	 * refreshed only when the end reports success.
	 */
	private boolean excluirItem() {
		try {
			if(getItemSelecionado()>0){
				bd.transacaoStart();
				if(bd.isProcessoOk()){
					bd.excluirPedidoItem(getPedidoSelecionado(), getItemSelecionado());
					if(bd.isProcessoOk()){
						bd.transacaoCommit();
						if(!bd.isProcessoOk()){
							addErro("Erro ao excluir item do pedido. \n"+ bd.getMensagemErro());
						}
					}else{
						addErro("Erro ao excluir item do pedido. \n"+ bd.getMensagemErro());
					}
					bd.transacaoEnd();
					if(bd.isProcessoOk()){
						refreshListaProdutos();
					}else{
						addErro("Erro ao excluir item do pedido. \n"+ bd.getMensagemErro());
					}
				 }else{
					addErro("Erro ao excluir item do pedido. \n"+ bd.getMensagemErro());
				 }
			}else{
				Mensagem.aviso(this, "Escolha um item antes de excluir");
			}
		} catch (Exception e) {
			addErro("Erro ao excluir o item do pedido "+ getItemSelecionado() +".\n "+ e.getMessage());
		}
		return isProcessoOk();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Result 301 reopens the item screen for another new item, so several items can be
			// added in a row.
			if (resultCode == 301) {
				processoOk = pedidoItem(0);
			}else if(resultCode == 310){
				String percDesconto = data.getStringExtra("DESCONTOPERC_RETORNO");
				if(percDesconto.trim().length()>0){
					// The percentage text is converted with 4 decimal places; an empty or blank
					// string is reported as invalid instead of being applied.
					double desconto = BibGeral.converteStringDoubleNull(percDesconto, 4);
					aplicaDescontoPedido(desconto);
				}else{
					addErro("Percentual de desconto invalido.\n ");
				}
			}
		} catch (Exception e) {
			addErro("Erro ao retornar para a lista de produtos do pedido.\n " + e.getMessage());
		}
		if(!isProcessoOk()){
			Mensagem.erro(this, getMensagemErro());
		}
	}

	/**
	 * Builds the spinner from the six price tables, keeping only those whose hide flag in the
	 * configuration is "NAO", then selects the order's current table, or table 1 when the header
	 * has none.
	 */
	private void carregaTabelaPrecoItem() {
		try{
			if(isProcessoOk()){
				int codigo=1;
				if((pedVenda != null) && (pedVenda.getTabelaPrecoItem()!=0)){
					codigo = pedVenda.getTabelaPrecoItem();
				}
				listaTabelaPrecoItem=null;
				listaTabelaPrecoItem = new ArrayList<String>();
				if(configuracao.getOcultarValorVenda1().equals("NAO"))listaTabelaPrecoItem.add("Tabela 1");
				if(configuracao.getOcultarValorVenda2().equals("NAO"))listaTabelaPrecoItem.add("Tabela 2");
				if(configuracao.getOcultarValorVenda3().equals("NAO"))listaTabelaPrecoItem.add("Tabela 3");
				if(configuracao.getOcultarValorVenda4().equals("NAO"))listaTabelaPrecoItem.add("Tabela 4");
				if(configuracao.getOcultarValorVenda5().equals("NAO"))listaTabelaPrecoItem.add("Tabela 5");
				if(configuracao.getOcultarValorVenda6().equals("NAO"))listaTabelaPrecoItem.add("Tabela 6");
				cmbTabelaPrecoItem.setAdapter(new SpinnerAdapterBasico(this, listaTabelaPrecoItem));
				setaTabelaPrecoItemCombo(codigo);
			}
		}catch(Exception e){
			cmbTabelaPrecoItem.setAdapter(null);
			listaTabelaPrecoItem = null;
			addErro("Erro carregaTabelaPrecoItem()."+ "\n "+ e.getMessage());
		}
	}

	/**
	 * Writes the new table for all items of the order and refreshes the totals, but only once the
	 * user has interacted. On failure the spinner is moved back to the table still stored in
	 * pedVenda.
	 */
	private boolean alteraTabelaPrecoItem(int tabelaNovo){
		try{
			limpaErro();
			if(userIsInteracting){
				bd.limpaErro();
				if(bd.isProcessoOk()){
					bd.alteraTabelaPrecoItem(pedidoSelecionado,tabelaNovo);
					if(bd.isProcessoOk()){
						refreshListaProdutos();
					}else{
						addErro(bd.getMensagemErro());
					}
				}else{
					addErro(bd.getMensagemErro());
				}

			}
		}catch(Exception e){
			cmbTabelaPrecoItem.setAdapter(null);
			listaTabelaPrecoItem = null;
			addErro("Erro alteraTabelaPrecoItem()."+ "\n "+ e.getMessage());
		}
		if(!isProcessoOk()){
			Mensagem.erro(this, getMensagemErro());
			int codigo = 1;
			if ((pedVenda != null) && (pedVenda.getTabelaPrecoItem() != 0)) {
				codigo = pedVenda.getTabelaPrecoItem();
			}
			setaTabelaPrecoItemCombo(codigo);
		}
		return isProcessoOk();
	}

	/**
	 * Linear search for the spinner position whose label ends in the given code; returns -1 when
	 * absent. For example, with tables 1 and 2 hidden the list starts "Tabela 3", so code 3 gives
	 * 0 and code 1 gives -1.
	 */
	private int retornaPosicaoCodigoLista(int codigo,ArrayList<String> listaBox) {
		int indice = -1;
		try {
			boolean encontrou=false;
			int i=0;
			while((i<listaBox.size())&&(!encontrou)){
				if(retornaCodigoStringCombo(listaBox.get(i))==codigo){
					indice = i;
					encontrou = true;
				}
				i++;
			}
		} catch (Exception e) {
			indice = -1;
		}
		return indice;
	}

	// The table code is the last digit of the combo text ("Tabela N")
	private int retornaCodigoStringCombo(String descricaoCombo){
		// Falls back to 1 when the text is null, empty or does not end in a digit.
		int codigo=1;
		try{
			codigo = Integer.parseInt(descricaoCombo.substring(descricaoCombo.length()-1));
		}catch(Exception e){}
		return codigo;
	}

	/**
	 * Any code that is 0, negative or not in the list selects position 0, the first visible table.
	 */
	private void setaTabelaPrecoItemCombo(int codigo){
		int selecao=-1;
		try{
			if(codigo>0){
				selecao = retornaPosicaoCodigoLista(codigo,listaTabelaPrecoItem);
			}
			if(selecao<0)selecao=0;
			cmbTabelaPrecoItem.setSelection(selecao);
		}catch(Exception e){
			cmbTabelaPrecoItem.setSelection(0);
			addErro("Erro setaTabelaPrecoItemCombo()."+ "\n "+ e.getMessage());
		}
	}


	/**
	 * Applies the percentage discount to the whole order in the database and refreshes the totals;
	 * like the table change, it writes nothing until the user has interacted with the screen.
	 */
	private boolean aplicaDescontoPedido(double percDesconto){
		try{
			limpaErro();
			if(userIsInteracting){
				bd.limpaErro();
				if(bd.isProcessoOk()){
					bd.aplicaDescontoPedido(pedidoSelecionado,  percDesconto);
					if(bd.isProcessoOk()){
						refreshListaProdutos();
					}else{
						addErro(bd.getMensagemErro());
					}
				}else{
					addErro(bd.getMensagemErro());
				}
			}
		}catch(Exception e){
			addErro("Erro aplicaDescontoPedido()."+ "\n "+ e.getMessage());
		}
		if(!isProcessoOk()){
			Mensagem.erro(this, getMensagemErro());
		}
		return isProcessoOk();
	}

}
