/*
 * Takes a CNPJ from the launching intent and starts an AtualizaThreadJson task with it, this
 * screen's log text box and this activity. If any of that setup throws, the collected error text
 * is shown in a dialog.
 */
package cf.manut.cadastro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import cf.atualiza.AtualizaThreadJson;
import cf.bib.Mensagem;
import cf.princ.R;

public class ClienteCadastroConsultaJson extends AppCompatActivity {

	private EditText memoLog;
	private String mensagemErro, cCNPJ;
	private boolean processoOk;
	private Intent resultIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientecadastroconsultajson);
		try {
			processoOk = true;
			mensagemErro = "";
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				cCNPJ = extras.getString("CNPJ");
			} else {
				// With no extras the task gets an empty CNPJ rather than null.
				cCNPJ = "";
			}
			resultIntent = new Intent();

			// recupera componentes visuais
			memoLog = (EditText) findViewById(R.id.clienteCadastroConsultaJson_memoLog);

			// inicia processo de obtencao de dados
			AtualizaThreadJson tarefa = new AtualizaThreadJson();
			tarefa.setcCNPJ(cCNPJ);
			tarefa.setMemoLog(memoLog);
			tarefa.setContext(this);
            tarefa.execute("");
		} catch (Exception e) {
			// A null exception message is appended by addErro as the text "null".
			addErro(e.getMessage());
		}
		if (!isProcessoOk()) {
			Mensagem.erro(this, getMensagemErro());
		}
	}

	public boolean isProcessoOk() {
		return processoOk;
	}
	public String getMensagemErro() {
		return mensagemErro;
	}
	/**
	 * Puts each message on its own line, so the text starts with a newline. It always clears
	 * processoOk and so always returns false.
	 */
	private boolean addErro(String erro) {
		mensagemErro += "\n" + erro;
		processoOk = false;
		return isProcessoOk();
	}

}
