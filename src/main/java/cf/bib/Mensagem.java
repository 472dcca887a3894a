/*
 * Shows an alert dialog with a message, a title and one OK button that only closes it; erro and
 * aviso set the title to Erro or Aviso.
 */
package cf.bib;

import android.app.AlertDialog;
import android.content.Context;

public class Mensagem {
	
	public static void dialogo(Context mContext, String mensagem, String titulo) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mensagem);
		builder.setNeutralButton("OK", null);
		builder.setTitle(titulo);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public static void erro(Context mContext, String mensagem) {
		dialogo(mContext, mensagem, "Erro");
	}	
	public static void aviso(Context mContext, String mensagem) {
		dialogo(mContext, mensagem, "Aviso");
	}	
}
