/*
 * Shows one financial entry per list row from a database cursor: its number, value, issue date and
 * due date. Every label turns red when the due date falls before the inclusion date. The list
 * calls newView to inflate an empty row and bindView to fill it from the cursor's current row.
 * getView wraps both to give alternate rows a black background. Any error while binding a row is
 * shown as a message instead of being thrown.
 */
package cf.cons.financeiro;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinanceiroCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    /**
     * Starts as the constructor's cursor and is replaced by each cursor passed to bindView, so
     * every read in bindView goes through it.
     */
    private Cursor cursorFin;

    public FinanceiroCursorAdapter(Context context, Cursor c) {
        super(context, c);
        inflater = LayoutInflater.from(context);
        cursorFin = c;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            cursorFin = cursor;
            TextView lblNumero = view.findViewById(R.id.financeiro_lblNumeroCab);
            TextView lblValor = view.findViewById(R.id.financeiro_lblValorCab);
            TextView lblEmissao = view.findViewById(R.id.financeiro_lblEmissaoCab);
            TextView lblVencimento = view.findViewById(R.id.financeiro_lblVencimentoCab);

            lblNumero.setText(cursorFin.getString(cursorFin.getColumnIndex("NUMERO")));
            // The row's _id is kept as an Integer tag on the row view.
            view.setTag(cursorFin.getInt(cursorFin.getColumnIndex("_id")));

            // Both dates are parsed as dd/MM/yyyy and shown with a two-digit year, so "05/03/2021"
            // becomes "Emis.:05/03/21". A stored date in any other format makes parse throw, and
            // the labels set after that point are not updated for this row.
            SimpleDateFormat sdfConv = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");

            lblEmissao.setText("Emis.:" + sdf.format(sdfConv.parse(cursorFin.getString(cursorFin.getColumnIndex("DATAEMISSAO")))));
            lblVencimento.setText("Venc.:"+ sdf.format(sdfConv.parse(cursorFin.getString(cursorFin.getColumnIndex("DATAVENCIMENTO")))));

            // Groups thousands and always keeps two decimals, using the default locale's
            // separators; 1234.5 shows as "1,234.50" in an English locale.
            DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
            lblValor.setText(df.format(cursorFin.getDouble(cursorFin.getColumnIndex("VALOR"))));

            Date vencimento = BibGeral.stringParaData(cursorFin.getString(cursorFin.getColumnIndex("DATAVENCIMENTO")));
            Date inclusao = BibGeral.stringParaData(cursorFin.getString(cursorFin.getColumnIndex("DATAINCLUSAO")));
            // Red only when the due date is strictly earlier than the inclusion date; equal dates
            // stay white.
            int cor = Color.WHITE;
            if (vencimento.before(inclusao))
                cor = Color.RED;
            lblNumero.setTextColor(cor);
            lblEmissao.setTextColor(cor);
            lblVencimento.setTextColor(cor);
            lblValor.setTextColor(cor);

        } catch (Exception e) {
            Mensagem.erro(view.getContext(), "Erro bindView().\n " + e.getMessage());
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout is inflated without a parent, and the list attaches the returned view itself.
        return inflater.inflate(R.layout.financeirolinha, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class reuses convertView or calls newView, then calls bindView, so the row's
        // colour is applied after its data.
        View v = super.getView(position, convertView, parent);
        int color;

        // Odd positions get black and even positions stay transparent, so positions 0, 1, 2 come
        // out transparent, black, transparent; position 0 is already even.
        if ((position % 2 != 0) && (position != 0))
            color = Color.BLACK;
        else
            color = Color.TRANSPARENT;

        v.setBackgroundColor(color);

        return v;
    }

}
