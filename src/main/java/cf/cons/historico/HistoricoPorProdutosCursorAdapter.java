/*
 * Binds one row per product in a client's purchase history. Each row shows the code, the name, and
 * quantity and unit price with four decimals. It also shows a total of quantity times unit price
 * with two decimals and the last sale date converted from dd/MM/yyyy to dd/MM/yy. The code is
 * CODIGOFABRICANTE or _id, chosen by the Configuracao that HistoricoPorProdutos passes to
 * setConfiguracao before attaching the adapter. Rows alternate between transparent and black
 * backgrounds.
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

public class HistoricoPorProdutosCursorAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	/**
	 * bindView replaces this with the cursor being bound and reads all column values through this
	 * field.
	 */
	private Cursor cursorIte;
	private Configuracao configuracao;

	public HistoricoPorProdutosCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.inflater = LayoutInflater.from(context);
		this.cursorIte = c;
	}
	
	public Configuracao getConfiguracao() {
		return configuracao;
	}

	public void setConfiguracao(Configuracao configuracao) {
		this.configuracao = configuracao;
	}

	@Override
	public void bindView(View view, Context context,final Cursor c) {
		try {
			cursorIte = c;
			
			TextView lblCodigo = (TextView) view.findViewById(R.id.historicoporprodutolinha_lblCodigo);
			TextView lblData = (TextView) view.findViewById(R.id.historicoporprodutolinha_lblData);
			TextView lblNome = (TextView) view.findViewById(R.id.historicoporprodutolinha_lblNome);
			TextView lblQuantidadeIte = (TextView) view.findViewById(R.id.historicoporprodutolinha_lblQuantidadeIte);
			TextView lblUnitarioIte = (TextView) view.findViewById(R.id.historicoporprodutolinha_lblUnitarioIte);
			TextView lblTotalIte = (TextView) view.findViewById(R.id.historicoporprodutolinha_lblTotalIte);

			// configuracao is read on every bind; if it is null, the exception goes to the catch
			// and the row stays unfilled.
			if (this.configuracao.priorizarCodigoFabricante()) {
				lblCodigo.setText("Codigo: "+this.cursorIte.getString(this.cursorIte.getColumnIndex("CODIGOFABRICANTE")));
			} else {
				// Here _id, the column CursorAdapter requires, doubles as the product code shown.
				lblCodigo.setText("Codigo: "+this.cursorIte.getString(this.cursorIte.getColumnIndex("_id")));
			}
			
			lblNome.setText("Produto: "+this.cursorIte.getString(this.cursorIte.getColumnIndex("NOME")));
			
			DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
			lblQuantidadeIte.setText("Qtd.: "+df.format(this.cursorIte.getDouble(this.cursorIte.getColumnIndex("QUANT"))));
			lblUnitarioIte.setText("Uni.: "+df.format(this.cursorIte.getDouble(this.cursorIte.getColumnIndex("VLRUNIT"))));

			df = new DecimalFormat("###,###,###,##0.00");
			// Computed rather than read: quantity 3 at 2.5 gives 7.5, shown as 7.50.
			lblTotalIte.setText("Total: "+df.format(this.cursorIte.getDouble(this.cursorIte.getColumnIndex("QUANT"))*this.cursorIte.getDouble(this.cursorIte.getColumnIndex("VLRUNIT"))));
			
	        SimpleDateFormat formatoDataDestino = new SimpleDateFormat("dd/MM/yy");
	        SimpleDateFormat formatoDataOrigem = new SimpleDateFormat("dd/MM/yyyy"); 
	        // A DATACAB value not in dd/MM/yyyy form throws, and since this is the last step, only
	        // the date label is left unset.
	        lblData.setText("Ultima Venda: "+formatoDataDestino.format(formatoDataOrigem.parse(this.cursorIte.getString(this.cursorIte.getColumnIndex("DATACAB")))));
		} catch (Exception ex)
		{
			Mensagem.erro(view.getContext(), "Erro bindView().\n "+ex.getMessage());
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		// A null parent means the XML root's layout_* attributes are ignored.
		return this.inflater.inflate(R.layout.historicoporprodutolinha, null);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Check if the position is an odd number
		View view = super.getView(position, convertView, parent);
		// Even positions, 0 included, get transparent and odd positions black. The colour is
		// reapplied on every call for recycled views.
		if (position % 2 == 0 || position == 0) {
			view.setBackgroundColor(Color.TRANSPARENT);
		} else {
			view.setBackgroundColor(Color.BLACK);
		}
		return view;
	}
}
