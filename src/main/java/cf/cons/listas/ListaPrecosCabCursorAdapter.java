/*
 * Binds each row's DESCRICAO to a row view, stores the row's _id as the view tag, and on a tap
 * hands that code and its looked-up name to the hosting ListaPrecosCab. The cursorCab field starts
 * as the constructor's cursor and is reassigned on every bindView, and tabelaAuxiliarNome scans it
 * to map a code to its description. getView gives the rows alternating backgrounds.
 */
package cf.cons.listas;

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

public class ListaPrecosCabCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private Cursor cursorCab;

    public ListaPrecosCabCursorAdapter(Context context, Cursor newCursor) {
        super(context, newCursor);
        this.inflater = LayoutInflater.from(context);
        this.cursorCab = newCursor;
    }

    /**
     * Walks the cursor from its first row and stops once a row whose _id matches has given a
     * non-empty DESCRICAO. It returns an empty string for a null or empty cursor, for no match, or
     * for any exception. It moves the shared cursor and leaves it one row past the match or past
     * the last row.
     */
    public String tabelaAuxiliarNome(int nCodigo) {
        String cDescricao = "";
        try {
            if ((cursorCab != null) && (cursorCab.getCount() > 0)) {
                cursorCab.moveToFirst();
                do {
                    if (cursorCab.getInt(cursorCab.getColumnIndex("_id")) == nCodigo) {
                        cDescricao = cursorCab.getString(cursorCab.getColumnIndex("DESCRICAO"));
                    }
                } while (cursorCab.moveToNext() && (cDescricao.length() == 0));
            }
        } catch (Exception e) {
            cDescricao = "";
        }
        return cDescricao;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            this.cursorCab = cursor;
            ((TextView) view.findViewById(R.id.listaPrecosCabLinha_lblDescricao)).setText(this.cursorCab.getString(this.cursorCab.getColumnIndex("DESCRICAO")));
            // The tag holds the boxed _id, so the click listener below can read the code without
            // touching the cursor's current position.
            view.setTag(this.cursorCab.getInt(this.cursorCab.getColumnIndex("_id")));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ListaPrecosCab) v.getContext()).setTabelaPrecoCodigo((Integer) v.getTag(), tabelaAuxiliarNome((Integer) v.getTag()));
                }
            });
        } catch (Exception e) {
            Mensagem.erro(view.getContext(), "Erro bindView().\n " + e.getMessage());
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent means the inflater does not apply the parent's layout
        // params to the row's root.
        return this.inflater.inflate(R.layout.listaprecoscablinha, null);
    }

    @Override
    public View getView(final int posicao, View convertView, ViewGroup parent) {
        View linha = super.getView(posicao, convertView, parent);
        // Rows alternate: even rows are transparent and odd rows black.
        if ((posicao % 2 == 0) || (posicao == 0)) {
            linha.setBackgroundColor(Color.TRANSPARENT);
        } else {
            linha.setBackgroundColor(Color.BLACK);
        }
        return linha;
    }
}
