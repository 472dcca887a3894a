/*
 * Binds the item rows of one order: description, product code, quantity and unit price with four
 * decimals, and a line total with two decimals. The description is DESCSUPLEMENTAR when it is
 * non-null and non-empty, otherwise NOME. The code is CODIGOFABRICANTE or PROD_ID, chosen by the
 * Configuracao given through setConfiguracao. bindView reads that Configuracao on every row, so it
 * has to be set before rows are bound. Alternate rows get black and transparent backgrounds.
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

public class HistoricoItensCursorAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	private Cursor cursorIte;
	private Configuracao configuracao;

	public HistoricoItensCursorAdapter(Context context, Cursor c) {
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
			TextView lblDescricaoIte = (TextView) view.findViewById(R.id.historico_lblDescricaoIte);
			TextView lblCodigoIte = (TextView) view.findViewById(R.id.historico_lblCodigoIte);
			TextView lblQuantidadeIte = (TextView) view.findViewById(R.id.historico_lblQuantidadeIte);
			TextView lblUnitarioIte = (TextView) view.findViewById(R.id.historico_lblUnitarioIte);
			TextView lblTotalIte = (TextView) view.findViewById(R.id.historico_lblTotalIte);

			// NOME is set first, and the check below then replaces it with DESCSUPLEMENTAR or sets
			// NOME again.
			lblDescricaoIte.setText(cursorIte.getString(cursorIte.getColumnIndex("NOME")));
			
			// isNull is tested before length() because getString on a SQL NULL yields null; an
			// empty supplementary text also falls back to NOME.
			if ((cursorIte.isNull(cursorIte.getColumnIndex("DESCSUPLEMENTAR"))==false) && (cursorIte.getString(cursorIte.getColumnIndex("DESCSUPLEMENTAR")).length()>0)){
				lblDescricaoIte.setText(cursorIte.getString(cursorIte.getColumnIndex("DESCSUPLEMENTAR")));
			} else {
				lblDescricaoIte.setText(cursorIte.getString(cursorIte.getColumnIndex("NOME")));
			}
			
			
			// When priorizarCodigoFabricante is true, the manufacturer's code is shown, otherwise
			// PROD_ID, with the same "Cód.:" prefix for both.
			if (configuracao.priorizarCodigoFabricante()) {
				lblCodigoIte.setText("Cód.:"+cursorIte.getString(cursorIte.getColumnIndex("CODIGOFABRICANTE")));
			} else {
				lblCodigoIte.setText("Cód.:"+cursorIte.getString(cursorIte.getColumnIndex("PROD_ID")));
			}
			
			
			DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
			lblQuantidadeIte.setText("Qtd.: "+df.format(cursorIte.getDouble(cursorIte.getColumnIndex("QUANT"))));
			lblUnitarioIte.setText("Uni.: "+df.format(cursorIte.getDouble(cursorIte.getColumnIndex("VLRUNIT"))));

			df = new DecimalFormat("###,###,###,##0.00");
			// Computed from the two columns: 4 units at 2.5 give 10, shown as 10.00.
			lblTotalIte.setText("Total: "+df.format(cursorIte.getDouble(cursorIte.getColumnIndex("QUANT"))*cursorIte.getDouble(cursorIte.getColumnIndex("VLRUNIT"))));
			
		} catch (Exception ex)
		{
			// An unset configuracao or a missing column stops this row's binding here and shows an
			// error.
			Mensagem.erro(view.getContext(), "Erro bindView().\n "+ex.getMessage());
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		return inflater.inflate(R.layout.historicoitenslinha, null);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions 1, 3, 5 get black and the others transparent, and the colour is reapplied
		// because recycled views keep the old one.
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
