/*
 * Binds item rows of past orders that also name the client. Each row shows the order id, the
 * client name followed by its id, and quantity and unit price with four decimals. It also shows a
 * line total of quantity times unit price with two decimals and the DATACAB date converted from
 * dd/MM/yyyy to dd/MM/yy. getView paints odd rows black and even rows transparent. The
 * Configuracao accessors and setmostrarClientes only store values on the adapter.
 */
package cf.cons.historico;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cf.bean.Configuracao;
import cf.bib.Mensagem;
import cf.princ.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class HistoricoItensClientesCursorAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	private Cursor cursorIte;
	private Configuracao configuracao;
	/**
	 * True from the constructor until setmostrarClientes changes it.
	 */
	private boolean mostrarClientes;

	public HistoricoItensClientesCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.inflater = LayoutInflater.from(context);
		this.cursorIte = c;
		this.mostrarClientes = true;
	}
	
	public Configuracao getConfiguracao() {
		return configuracao;
	}

	public void setConfiguracao(Configuracao configuracao) {
		this.configuracao = configuracao;
	}

	public void setmostrarClientes(boolean mostrarClientes){
		this.mostrarClientes = mostrarClientes;
	}
	
	@Override
	public void bindView(View view, Context context,final Cursor c) {
		try {
			cursorIte = c;
			TextView lblPedido = (TextView) view.findViewById(R.id.historicoitensclientes_lblPedido);
			TextView lblData = (TextView) view.findViewById(R.id.historicoitensclientes_lblData);
			TextView lblNomeCliente = (TextView) view.findViewById(R.id.historicoitensclientes_lblNomeCliente);
			TextView lblQuantidadeIte = (TextView) view.findViewById(R.id.historicoitensclientes_lblQuantidadeIte);
			TextView lblUnitarioIte = (TextView) view.findViewById(R.id.historicoitensclientes_lblUnitarioIte);
			TextView lblTotalIte = (TextView) view.findViewById(R.id.historicoitensclientes_lblTotalIte);

			// Every value is fetched by column name, so the cursor's query must supply
			// PEDVENDA_ID, NOME, CLIFOR_ID, QUANT, VLRUNIT and DATACAB. An absent name gives index
			// -1, and the read throws into the catch.
			lblPedido.setText("Pedido: "+cursorIte.getString(cursorIte.getColumnIndex("PEDVENDA_ID")));
			lblNomeCliente.setText("Cliente: "+cursorIte.getString(cursorIte.getColumnIndex("NOME"))+" - "+cursorIte.getString(cursorIte.getColumnIndex("CLIFOR_ID")));
			
			// Four decimals keep fractional quantities and prices, e.g. 2.5 shows as 2.5000.
			DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
			lblQuantidadeIte.setText("Qtd.: "+df.format(cursorIte.getDouble(cursorIte.getColumnIndex("QUANT"))));
			lblUnitarioIte.setText("Uni.: "+df.format(cursorIte.getDouble(cursorIte.getColumnIndex("VLRUNIT"))));

			df = new DecimalFormat("###,###,###,##0.00");
			// The total is computed, not read: quantity 2.5 at unit price 3.2 gives 8.0, shown as
			// 8.00, and only the displayed value is rounded.
			lblTotalIte.setText("Total: "+df.format(cursorIte.getDouble(cursorIte.getColumnIndex("QUANT"))*cursorIte.getDouble(cursorIte.getColumnIndex("VLRUNIT"))));
			
			if (this.mostrarClientes){
				
			}
	        SimpleDateFormat formatoDataDestino = new SimpleDateFormat("dd/MM/yy");
	        SimpleDateFormat formatoDataOrigem = new SimpleDateFormat("dd/MM/yyyy"); 
	        // The date is set last, so if DATACAB fails to parse, the other labels are already
	        // filled and only this label keeps its previous text.
	        lblData.setText("Data: "+formatoDataDestino.format(formatoDataOrigem.parse(cursorIte.getString(cursorIte.getColumnIndex("DATACAB")))));
		} catch (Exception ex)
		{
			// Any failure while binding is shown as a message, and the row keeps whatever was set
			// before it.
			Mensagem.erro(view.getContext(), "Erro bindView().\n "+ex.getMessage());
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		return inflater.inflate(R.layout.historicoitensclientes, null);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base getView creates or reuses and binds the row, and positions 1, 3, 5 then get
		// black while 0, 2, 4 get transparent. The colour is set on every call because a reused
		// view keeps its last background.
		View view = super.getView(position, convertView, parent);

		// Check if the position is an odd number
		if (position % 2 != 0 && position != 0) {
			view.setBackgroundColor(Color.BLACK);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}
