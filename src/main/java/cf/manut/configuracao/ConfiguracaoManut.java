/*
 * Edit screen for the IP, folder and seller name kept in the configuration record read through
 * Banco. onCreate looks up the views, hides the checkboxes and wires the save button. It then
 * loads the record into the text fields. Saving checks that all three fields are filled and writes
 * the record back. It then returns result code 401 with the extra CONFIGURACAOTELA set to 0 and
 * closes. onStop closes the database opened while loading.
 */
package cf.manut.configuracao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.Mensagem;
import cf.princ.R;

public class ConfiguracaoManut extends AppCompatActivity {

	private EditText txtIp, txtPasta, txtVendedor;
	private Configuracao configuracao;
	private CheckBox chkCusto, chkMargem, chkEstoque, chkAlterarValor, chkMostrarTipo, chkFormaPagamento;
	private Button btnSalvar;
	private Banco bd;
	private Intent resultIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.conftela);
			// recupera componente visuais
			btnSalvar = (Button) findViewById(R.id.confTela_btnSalvar);
			txtIp = (EditText) findViewById(R.id.confTela_txtIp);
			txtPasta = (EditText) findViewById(R.id.confTela_txtPasta);
			txtVendedor = (EditText) findViewById(R.id.confTela_txtVendedor);
			chkCusto = (CheckBox) findViewById(R.id.confTela_chkCusto);
			chkEstoque= (CheckBox) findViewById(R.id.confTela_chkEstoque);
			chkAlterarValor = (CheckBox) findViewById(R.id.confTela_chkAlterarValor);
			chkFormaPagamento = (CheckBox) findViewById(R.id.confTela_chkFormaPagamento);
            chkMargem = (CheckBox) findViewById(R.id.confTela_chkMargem);
            chkMostrarTipo = (CheckBox) findViewById(R.id.confTela_chkMostrarTipo);

            // esconde componentes visuais
            chkCusto.setVisibility(View.GONE);
            chkEstoque.setVisibility(View.GONE);
            chkAlterarValor.setVisibility(View.GONE);
            chkFormaPagamento.setVisibility(View.GONE);
            chkMargem.setVisibility(View.GONE);
            chkMostrarTipo.setVisibility(View.GONE);

            // eventos
            btnSalvar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On failure gravaDadosBanco has already shown its messages, and the screen
					// stays open for correction.
					if (gravaDadosBanco()) {
						resultIntent.putExtra("CONFIGURACAOTELA", 0);
						// ConfiguracaoSenha finishes on any result, so the caller closes too once
						// this screen returns.
						setResult(401, resultIntent);
						finish();
					}
				}
			});

			// abre comunicacao com o banco de dados
			carregaDadosBanco();

			// intent para retorno
			resultIntent = new Intent();

			// esconde o teclado
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides a keyboard that is already open; the soft input mode below keeps it hidden
			// when the window gains focus.
			imm.hideSoftInputFromWindow(txtIp.getWindowToken(), 0);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			Mensagem.erro(this, "Erro ao carregar manutencao de configuracao.\n " + e.getMessage());
		}
	}

	@Override
	public void onStop() {
		try {
			// bd is null if onCreate threw before Banco was built. That exception, like any close
			// failure, is ignored so that super.onStop still runs.
			bd.fechaBanco();
		} catch (Exception e) {
		}
		super.onStop();
	}

	private void carregaDadosBanco() {
		try {
			// instancia o banco de dados
			bd = new Banco(getApplicationContext());
			// Banco reports failure through isProcessoOk and getMensagemErro, so its status is
			// checked after construction and again after reading the record.
			if (bd.isProcessoOk()) {
				configuracao = bd.retornaConfiguracao();
				if (bd.isProcessoOk()) {
					txtIp.setText(configuracao.getIp());
					txtPasta.setText(configuracao.getPasta());
					txtVendedor.setText(configuracao.getNomeVendedor());
				} else {
					Mensagem.erro(this, bd.getMensagemErro());
				}
			} else {
				Mensagem.erro(this, bd.getMensagemErro());
			}
		} catch (Exception e) {
			Mensagem.erro(this, "Erro ao carregar manutencao de configuracao.\n " + e.getMessage());
		}
	}
	/**
	 * Validates all three fields before saving and adds one line per empty field. For example, a
	 * blank IP and a blank Pasta give two lines in a single dialog. Returns true only when
	 * validation and the update both succeed.
	 */
	private boolean gravaDadosBanco() {
		boolean processoOk = true;
		String mensagemErro = "";
		try {
			// valida campos da tabela Configuracao
			if (txtIp.getText().toString().length() == 0) {
				processoOk = false;
				mensagemErro += "- Campo IP nao pode ser vazio.\n";
			}
			if (txtPasta.getText().toString().length() == 0) {
				processoOk = false;
				mensagemErro += "- Campo Pasta nao pode ser vazio.\n";
			}
			if (txtVendedor.getText().toString().length() == 0) {
				processoOk = false;
				mensagemErro += "- Campo Nome do Vendedor nao pode ser vazio.\n";
			}
			// altera dados da tabela Configuracao
			if (processoOk) {
				// The values are copied into the object loaded in carregaDadosBanco, so its other
				// properties keep the values read at load time.
				configuracao.setIp(txtIp.getText().toString());
				configuracao.setPasta(txtPasta.getText().toString());
				configuracao.setNomeVendedor(txtVendedor.getText().toString());
				bd.alteraConfiguracao(configuracao);
				if (!bd.isProcessoOk()) {
					processoOk = false;
					// The database message is appended after any validation lines in the same
					// dialog text.
					mensagemErro += bd.getMensagemErro();
				}
			}

			// mensagem de erro
			if (!processoOk) {
				Mensagem.erro(this, mensagemErro);
			}
		} catch (Exception e) {
			processoOk = false;
			Mensagem.erro(this, "Erro ao carregar manutencao de configuracao.\n " + e.getMessage());
		}
		return processoOk;
	}
}
