/*
 * Reformats an EditText as the user types: the returned TextWatcher strips the text to letters and
 * digits, then rebuilds it by walking the pattern, where each '#' takes the next kept character
 * and other pattern characters are copied in as separators.
 */
package cf.bib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

/**
 * utilidade para usar mascara em EditText
 */
public abstract class MaskEditUtil {


    public static final String FORMAT_CNPJ = "##.###.###/####-##";
    public static final String FORMAT_CPF = "###.###.###-##";
    public static final String FORMAT_DATE = "##/##/####";
    public static final String FORMAT_HOUR = "##:##";
    public static final String FORMAT_FONE = "(###)####-#####";
    public static final String FORMAT_CEP = "#####-###";



    public static TextWatcher mask(final EditText ediTxt, final String mask) {
        return new TextWatcher() {
            boolean isUpdating;

            String old = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String semMascara = MaskEditUtil.unmask(s.toString());

                String mascara = "";

                // The watcher's own setText below re-enters here; that pass only stores the
                // unmasked text in old and returns, so formatting runs once per edit.
                if (isUpdating) {

                    old = semMascara;

                    isUpdating = false;

                    return;
                }

                int i = 0;

                for (char m : mask.toCharArray()) {

                    // Separators are added only while the text grows, so deleting does not put
                    // them back. Typing 1203 against ##/##/#### gives 12/03/: the trailing slash
                    // is added before charAt(4) fails.
                    if (m != '#' && semMascara.length() > old.length()) {

                        mascara += m;

                        continue;

                    }

                    try {

                        mascara += semMascara.charAt(i);

                    } catch (Exception e) {

                        break;

                    }

                    i++;

                }

                isUpdating = true;

                ediTxt.setText(mascara);

                ediTxt.setSelection(mascara.length());

            }



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
            }

        };

    }

    /**
     * Uppercases first, so lowercase letters are kept as capitals.
     */
    public static String unmask(String s) {

        return s.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");

    }

}
