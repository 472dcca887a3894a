/*
 * Asks for a discount percentage. Apply returns the typed text only when it is not blank and its
 * value is at least zero and below 100. Cancel closes without setting a result.
 */
package cf.manut.pedido;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

public class PedidoDescontoDialog extends AppCompatActivity {

    private EditText txtDescontoPerc;
	private Button btnAplicarDesconto;
	private Button btnCancelar;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pedidodescontodialog);

		txtDescontoPerc = (EditText) findViewById ( R.id.pedidoDescontoDialog_txtDescontoPerc );
		btnAplicarDesconto= (Button) findViewById(R.id.pedidoDescontoDialog_btnAplicarDesconto);
		btnCancelar = (Button) findViewById(R.id.pedidoDescontoDialog_btnCancelar);

		btnCancelar.setOnClickListener(new Button.OnClickListener(){

	        public void onClick(View v) {
	        	PedidoDescontoDialog.this.finish();
	        }
	    });		

		btnAplicarDesconto.setOnClickListener(new Button.OnClickListener(){

	        public void onClick(View v) {

	        	boolean validaOk;
	        	// On failure validaDesconto has already shown the error, so the dialog stays open.
	        	validaOk = validaDesconto();

	        	if(validaOk) {
					Intent resultIntent = new Intent();
					// The raw text is returned, not the converted number, so the caller must parse
					// it again.
					resultIntent.putExtra("DESCONTOPERC_RETORNO", txtDescontoPerc.getText().toString());

					// 310 is the result code the caller has to check; Cancel leaves the default
					// canceled result.
					PedidoDescontoDialog.this.setResult(310, resultIntent);
					PedidoDescontoDialog.this.finish();
				}
	        }
	    });

	}

	private boolean validaDesconto(){

		boolean mRetorno = true;

		// Checked first so that blank text never reaches the conversion; each later check runs
		// only if all earlier ones passed.
		if (txtDescontoPerc.getText().toString().trim().length() <= 0  ){
				Mensagem.erro(this, "Informe um percentual de desconto valido.");
				mRetorno = false;
		}

		if (mRetorno) {
			if (BibGeral.converteStringDoubleNull(txtDescontoPerc.getText().toString(), 4) < 0)  {
				Mensagem.erro(this, "Informe um percentual de desconto maior ou igual a zero.");
				mRetorno = false;
			}
		}

		if (mRetorno) {
			// A value of exactly 100 is refused, while 0 is accepted.
			if (BibGeral.converteStringDoubleNull(txtDescontoPerc.getText().toString(), 4) >= 100)  {
				Mensagem.erro(this, "Informe um percentual de desconto menor que 100.");
				mRetorno = false;
			}
		}

		return mRetorno;
	}

}
