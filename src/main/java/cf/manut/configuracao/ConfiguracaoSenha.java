/*
 * Password check in front of ConfiguracaoManut. On opening it reads the configuration record and
 * inserts a basic one if none exists. The OK button compares the typed password to the stored one
 * without regard to case. On a match it opens the configuration editor for a result, and this
 * screen closes as soon as the editor returns.
 */
package cf.manut.configuracao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.Mensagem;
import cf.princ.R;

public class ConfiguracaoSenha extends AppCompatActivity {

	private EditText txtSenha;
	private Configuracao configuracao;
	private Button btnOk;
	private Banco bd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.confsenha);
			// recupera componentes visuais
			btnOk = (Button) findViewById(R.id.confSenha_btnOk);
			txtSenha = (EditText) findViewById(R.id.confSenha_txtSenha);

			// obtem configuracao
			bd = new Banco(getApplicationContext());
			if (bd.isProcessoOk()) {
				configuracao = bd.retornaConfiguracao();
				// A null record with no error means nothing is stored yet, so a basic record is
				// inserted; its password is the one the user must then type.
				if (bd.isProcessoOk() && configuracao == null) {
					configuracao = bd.insereConfiguracaoBasica();
				}
				if (bd.isProcessoOk()) {
					// evento
					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// verifica senha
							if (configuracao.getSenha()
									.toUpperCase()
									.equals(txtSenha.getText().toString()
											.toUpperCase())) {
								// abre configuracao
								Intent intentConfiguracao = new Intent(
										ConfiguracaoSenha.this, ConfiguracaoManut.class);
								startActivityForResult(intentConfiguracao, 0);
							} else {
								// senha invalida
								Mensagem.erro(ConfiguracaoSenha.this, "Senha inválida.");
							}
						}
					});

				} else {
					// erro ao abrir configuracao
					Mensagem.erro(this, bd.getMensagemErro());
				}
			} else {
				// erro ao obter configuracao
				Mensagem.erro(this, bd.getMensagemErro());
			}
			txtSenha.requestFocus();
		} catch (Exception e) {
			Mensagem.erro(this, "Erro ao carregar tela da senha.\n " + e.getMessage());
			finish();
		}
	}

	@Override
	public void onStop() {
		try {
			// A null bd or a close failure is ignored so super.onStop always runs.
			bd.fechaBanco();
		} catch (Exception e) {
		}
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, including a back press in the editor, closes this screen too, so the user
		// returns to whatever opened the password screen.
		finish();
	}

}
