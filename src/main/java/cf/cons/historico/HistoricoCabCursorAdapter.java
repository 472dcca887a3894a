/*
 * Fills a list of one client's order headers from a cursor. Each row shows the order number, the
 * DATA column converted from dd/MM/yyyy to dd/MM/yy, the total with two decimals and the payment
 * method. bindView tags each row with its _id and installs a click listener that passes that tag
 * to setHistoricoCabCodigo on the view's context, so rows must be inflated from a HistoricoTela
 * context. getView gives alternate rows different backgrounds, and getPrimeiroPedido reads the _id
 * of the cursor's first row.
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

import cf.bib.Mensagem;
import cf.princ.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class HistoricoCabCursorAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts as the constructor cursor; each bindView replaces it with the cursor it was given,
	 * and getPrimeiroPedido moves this field's cursor.
	 */
	private Cursor cursorCab;

	public HistoricoCabCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.inflater = LayoutInflater.from(context);
		this.cursorCab = c;
	}
	
	/**
	 * Returns 0 for a null or empty cursor and also when any exception is thrown, so a real _id of
	 * 0 looks the same as having no row.
	 */
	public int getPrimeiroPedido(){
		int primeiraPedido = 0;
		try{
			if ((cursorCab != null) && (cursorCab.getCount()>0)){
				cursorCab.moveToFirst();
				primeiraPedido = cursorCab.getInt(cursorCab.getColumnIndex("_id"));
			}
		}catch (Exception ex){
			
		}
		return primeiraPedido;
	}
	
	@Override
	public void bindView(View view, Context context,final Cursor c) {
		try {
			cursorCab = c;
			TextView lblCodigoCab = (TextView) view.findViewById(R.id.historico_lblCodigoCab);
			TextView lblDataCab = (TextView) view.findViewById(R.id.historico_lblDataCab);
			TextView lblTotalCab = (TextView) view.findViewById(R.id.historico_lblTotalCab);
			TextView lblFormaPag = (TextView) view.findViewById(R.id.historico_lblFormaPag);
			
			
			lblCodigoCab.setText("Ped.: "+cursorCab.getString(cursorCab.getColumnIndex("_id")));
			// The click listener casts this Integer tag back at click time, so a recycled view
			// always reports the row it was last bound to.
			view.setTag(Integer.valueOf(cursorCab.getInt(cursorCab.getColumnIndex("_id"))));

			
	        SimpleDateFormat formatoDataDestino = new SimpleDateFormat("dd/MM/yy");
	        SimpleDateFormat formatoDataOrigem = new SimpleDateFormat("dd/MM/yyyy"); 
	        // The stored text must parse as dd/MM/yyyy; otherwise parse throws, the catch shows
	        // the error, and the total and payment labels of this row stay unset.
	        lblDataCab.setText(formatoDataDestino.format(formatoDataOrigem.parse(cursorCab.getString(cursorCab.getColumnIndex("DATA")))));
	        
	        
			// Groups thousands and keeps exactly two decimals, e.g. 1234.5 shows as 1,234.50 with
			// comma-grouping locale symbols.
			DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
	        lblTotalCab.setText(df.format(cursorCab.getDouble(cursorCab.getColumnIndex("TOTAL"))));
	        
			lblFormaPag.setText("Pag.: "+cursorCab.getString(cursorCab.getColumnIndex("FORMAPAGAMENTO")));
	        
			
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
			        ((HistoricoTela)view.getContext()).setHistoricoCabCodigo((Integer)view.getTag());
				}
			});

		} catch (Exception ex)
		{
			// A missing column or an unparsable date ends up here as an error message instead of a
			// crash.
			Mensagem.erro(view.getContext(), "Erro bindView().\n "+ex.getMessage());
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		// With a null parent, the layout_* attributes on the inflated root are not applied.
		return inflater.inflate(R.layout.historicocablinha, null);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Odd positions get black and even ones transparent. The color is set on every
		// call because recycled views keep the previous row's background.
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
