/*
 * Shows a list of sales orders, budgets and transfers from a database cursor, one inflated row per
 * record with its code, date, client, money values and optional margin, tax and negotiation lines.
 * getView lets the base CursorAdapter create or reuse and bind the row, then paints odd rows
 * black. bindView also stores the record's _id as the row's tag, and a click hands that id to the
 * hosting Pedido activity and presses its options button. getTotaisProdutos walks the same cursor
 * that bindView last received and feeds every row's values into one PedVendaTotais.
 * setConfiguracao must be called before rows are bound.
 */
package cf.manut.pedido;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cf.bean.Configuracao;
import cf.bean.PedVendaTotais;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PedidoCursorAdapter extends CursorAdapter{

	private LayoutInflater inflater;
	/**
	 * Starts as the constructor's cursor and is replaced by the cursor passed to each bindView
	 * call; getTotaisProdutos reads whichever one was stored last.
	 */
	private Cursor cursorPedidos;
	private Configuracao configuracao;

	public PedidoCursorAdapter(Context context, Cursor pCursor) {

		super(context, pCursor);
		inflater =LayoutInflater.from(context);
		cursorPedidos = pCursor;
	}

	public Configuracao getConfiguracao() {
		return configuracao;
	}

	public void setConfiguracao(Configuracao configuracao) {
		this.configuracao = configuracao;
	}

	/**
	 * Returns a totals object with id 1 that has received no values when the cursor is null or
	 * empty, and null if reading any column throws. The loop leaves the shared cursor past its
	 * last row.
	 */
	public PedVendaTotais getTotaisProdutos(){

		PedVendaTotais mPedVendaTotais = null;

		try
		{
			mPedVendaTotais = new PedVendaTotais();
			mPedVendaTotais.set_id(1);

			if(cursorPedidos != null && cursorPedidos.getCount() > 0){
				cursorPedidos.moveToFirst();
				do {
					// Each row's value goes through the Incremento setter for that column, in the
					// same order for all six columns.
					mPedVendaTotais.setTotalIncremento(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("TOTAL")));
					mPedVendaTotais.setDescontoIncremento(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("DESCONTOVALOR")));
					mPedVendaTotais.setResultadoIncremento(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("RESULTADO")));
					mPedVendaTotais.setValorIPIIncremento(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("VALORIPI")));
					mPedVendaTotais.setValorSTIncremento(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("VALORST")));
					mPedVendaTotais.setTotalComImpostosIncremento(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("TOTALCOMIMPOSTOS")));

				}while(cursorPedidos.moveToNext());
			}

		}
		catch(Exception e)
		{
			mPedVendaTotais = null;
		}

		return mPedVendaTotais;
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try	{
			cursorPedidos=cursor;

			TextView txtClienteCodigo = (TextView) view.findViewById ( R.id.pedidoLista_lblCliente );
			TextView txtPedidoCodigo = (TextView) view.findViewById ( R.id.pedidoLista_lblCodigo );
			TextView txtData = (TextView) view.findViewById ( R.id.pedidoLista_lblData );
			TextView lblTotal = (TextView) view.findViewById ( R.id.pedidoLista_lblTotal );
			TextView lblDesconto = (TextView) view.findViewById ( R.id.pedidoLista_lblDesconto );
			TextView lblMargemLiq = (TextView) view.findViewById ( R.id.pedidoLista_lblMargemLiqItem );
			TextView lblResultado = (TextView) view.findViewById ( R.id.pedidoLista_lblResultadoItem );
			LinearLayout layoutLinhaMargem = (LinearLayout) view.findViewById(R.id.pedidoLista_layoutLinhaMargem);
			TextView lblTabelaAux = (TextView) view.findViewById ( R.id.pedidoLista_lblTabelaAux );
			TextView lblIPI = (TextView) view.findViewById ( R.id.pedidoLista_lblIPI );
			TextView lblST = (TextView) view.findViewById ( R.id.pedidoLista_lblST );
			LinearLayout layoutLinhaImpostos = (LinearLayout) view.findViewById(R.id.pedidoLista_layoutLinhaImpostos);
			TextView lblTotalComImpostosValor = (TextView) view.findViewById ( R.id.pedidoLista_lblTotalComImpostosValor );
			LinearLayout layoutLinhaTotalComImpostos = (LinearLayout) view.findViewById(R.id.pedidoLista_layoutLinhaTotalComImpostos);
			TextView lblNegociacao = (TextView) view.findViewById ( R.id.pedidoLista_lblNegociacao );

			// A null TIPO throws here, which skips the whole row and shows the bindView error
			// message.
			String vTipo = cursorPedidos.getString(cursorPedidos.getColumnIndex("TIPO"));
			// The XOR is true only when exactly one test matches, and a single string can match at
			// most one, so any value other than P, O or T, in any case, is shown as an order
			// ("P").
			if (!(vTipo.equalsIgnoreCase("P") ^ vTipo.equalsIgnoreCase("O") ^ vTipo.equalsIgnoreCase("T") )){
				vTipo = "P";
			}

			if (vTipo.equalsIgnoreCase("O")) {
				txtPedidoCodigo.setText("Orc: " + BibGeral.strZero(cursorPedidos.getString(cursorPedidos.getColumnIndex("_id")), 6));
			}else if (vTipo.equalsIgnoreCase("T")) {
				txtPedidoCodigo.setText("Tr.: " + BibGeral.strZero(cursorPedidos.getString(cursorPedidos.getColumnIndex("_id")), 6));
			}else{
				txtPedidoCodigo.setText("Ped: " + BibGeral.strZero(cursorPedidos.getString(cursorPedidos.getColumnIndex("_id")), 6));
			}

			// The stored DATA text must be in dd/MM/yyyy or parse throws; it is shown again with a
			// two-digit year.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat sdfDataHora = new SimpleDateFormat("dd/MM/yy");

			Date dataPedido = sdf.parse(cursorPedidos.getString(cursorPedidos.getColumnIndex("DATA")));
			txtData.setText(sdfDataHora.format(dataPedido));

			txtClienteCodigo.setText(cursorPedidos.getString(cursorPedidos.getColumnIndex("CLIFOR_ID")) + " - " + cursorPedidos.getString(cursorPedidos.getColumnIndex("NOME")));
			// The tag is a boxed Integer, which the click listener below casts back to pass as the
			// selected order.
			view.setTag(cursorPedidos.getInt(cursorPedidos.getColumnIndex("_id")));

			// Always two decimals with grouping, using the default locale's symbols; for example
			// 1234.5 becomes 1,234.50 under English symbols.
			DecimalFormat fmtValor = new DecimalFormat("###,###,###,##0.00");
			lblTotal.setText(  fmtValor.format(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("TOTAL"))) );
			lblDesconto.setText("Desconto: " +  fmtValor.format(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("DESCONTOVALOR"))) );
			lblMargemLiq.setText("Margem Liq.: " +  fmtValor.format(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("MARGEMLIQUIDA"))) + " %" );
			lblResultado.setText("Result.: " + fmtValor.format(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("RESULTADO"))) );
			lblST.setText("ST: " + fmtValor.format(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("VALORST"))) );
			lblIPI.setText("IPI: " + fmtValor.format(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("VALORIPI"))) );
			lblTotalComImpostosValor.setText(fmtValor.format(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("TOTALCOMIMPOSTOS"))) );

			// A null configuracao throws here; these lines are only ever hidden, never made
			// visible again.
			if (!configuracao.mostraMargemLiq()){
				layoutLinhaMargem.setVisibility(View.GONE);
			}

			if (!configuracao.mostraImpostos()){
				layoutLinhaImpostos.setVisibility(View.GONE);
				layoutLinhaTotalComImpostos.setVisibility(View.GONE);
			}

			lblTabelaAux.setText("Tabela " +  cursorPedidos.getString(cursorPedidos.getColumnIndex("PRODSTABELAPRECO_ID"))+ " - " + cursorPedidos.getString(cursorPedidos.getColumnIndex("TABELAAUXILIAR")));
			// The table text is filled but the label is always hidden.
			lblTabelaAux.setVisibility(View.GONE);

			// The isNull test comes first so equalsIgnoreCase is never called on a null string;
			// the label shows only for "SIM" in any case.
			if(!cursorPedidos.isNull(cursorPedidos.getColumnIndex("NEGOCIACAO")) && cursorPedidos.getString(cursorPedidos.getColumnIndex("NEGOCIACAO")).equalsIgnoreCase("SIM")){
				lblNegociacao.setVisibility(View.VISIBLE);
			}else{
				lblNegociacao.setVisibility(View.GONE);
			}



			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try
					{
						// The row's context must be the Pedido activity; otherwise the cast fails
						// and the error message is shown.
						Pedido ped = (Pedido) v.getContext();
						ped.setPedidoSelecionado((Integer)v.getTag());
						ped.findViewById(R.id.pedidoLista_btnOpcoes).performClick();
					}
					catch (Exception ex)
					{
						Mensagem.erro(v.getContext(), "Erro ao pegar o codigo do pedido()." + "\n " + ex.getMessage());
					}

				}
			});


		}catch(Exception err){
			Mensagem.erro(view.getContext(), "Erro bindView()." + "\n " + err.getMessage());
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		// Inflated with no parent, so the row's root layout parameters from XML are not applied by
		// this call.
		return inflater.inflate(R.layout.pedidolinha, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The colour is set after the base class has created or reused and bound the row, so a
		// reused view always gets the colour for its new position.
		View view = super.getView(position, convertView, parent);

		// quando newView é chamado a cor da linha é modificada,
        // desse modo sempre a cor será modificada							  				
		if(position % 2 != 0 && position != 0){
			
			//se for impar entra aqui 1,3,5,7,9...
			view.setBackgroundColor(Color.BLACK);
			
		} else{
			
			//se for par entra aqui 0,2,4,6...
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return view;
		
	}
}
