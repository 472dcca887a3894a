package cf.bib;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adaptador dos combos: mostra cada texto da lista numa linha simples.
 */
public class SpinnerAdapterBasico extends ArrayAdapter<String> {

    public SpinnerAdapterBasico(Context context, List<String> lista) {
        super(context, android.R.layout.simple_spinner_item, lista);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
