package cf.bib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cf.princ.R;

public class TelefoneTela extends AppCompatActivity {

	private boolean processoOk;    //se deu tudo ok
	private String mensagemErro;  //se deu erro

	
	//CONTROLES
	private EditText  txtTelefone; 
	private Button	btnTelefonar;       
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		processoOk = true;
		
		//crira tela
		try
		{
			setContentView(R.layout.telefonetela); //cria tela
			 
			//controles
			txtTelefone  = (EditText) findViewById(R.id.telefoneTela_txtTelefone);
			btnTelefonar = (Button) findViewById(R.id.telefoneTela_btnTelefonar);
			btnTelefonar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//passa o numero do campo para o discador
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + txtTelefone.getText().toString())));
				}
			});
			

			//busca os itens para edição
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				
				String tel;
				
				//PEGA TELEFONE
				tel = extras.getString("TELEFONELIGAR");

				if (tel != null) {
					if (tel.trim().length() > 0) {
						//tira separadores, espacos e as letras dos rotulos do telefone
						tel = BibGeral.retiraCaracter("-", tel, false);
						// retiraCaracter uses a regex, so brackets need the escape flag.
						tel = BibGeral.retiraCaracter("(", tel, true); //caracter especial de regex
						tel = BibGeral.retiraCaracter(")", tel, true); //caracter especial de regex
						tel = BibGeral.retiraCaracter(" ", tel, false);
						tel = BibGeral.retiraCaracter("F", tel, false);
						tel = BibGeral.retiraCaracter("o", tel, false);
						tel = BibGeral.retiraCaracter("n", tel, false);
						tel = BibGeral.retiraCaracter("e", tel, false);
						tel = BibGeral.retiraCaracter("C", tel, false);
						tel = BibGeral.retiraCaracter("l", tel, false);
						tel = BibGeral.retiraCaracter("u", tel, false);
						tel = BibGeral.retiraCaracter("a", tel, false);
						tel = BibGeral.retiraCaracter("r", tel, false);
						tel = BibGeral.retiraCaracter("m", tel, false);
						tel = BibGeral.retiraCaracter(":", tel, false); //tira os dois pontos
					}
				}
				
				
				if (tel != null) {
					if (tel.trim().length() > 0) {
						//joga no componente
						txtTelefone.setText(tel);
					}
				}
				
				//FOCO VAI PARA O INPUT
				txtTelefone.requestFocus(); 
				
			}
			
		}
		catch (Exception e) {
			addErro("Erro ao criar tela de ligação.\n " + e.getMessage());
		}
		
		// onCreate catches everything; failures only show up as this dialog.
		if (!isProcessoOk()) { 
			cf.bib.Mensagem.erro(this, getMensagemErro()); 
		}
		
	}

	//retornos ok /erro
	public boolean isProcessoOk() {
		return processoOk;
	}
	public String getMensagemErro() {
		return mensagemErro;
	}

	//add erro
	private boolean addErro(String erro) {
		// Errors accumulate, each preceded by a newline, so the message always starts with "\n".
		mensagemErro = (mensagemErro == null ? "" : mensagemErro) + "\n" + erro;
		processoOk = false;
		return ( isProcessoOk() );
	}
	
}
