/*
 * Activity that reads the update flags from its starting Intent and hands them, together with its
 * log EditText and itself, to an AtualizaThread, which it starts with execute(""). The wake lock
 * is acquired in onResume and released in onPause, which keeps the display on while the work runs,
 * and onStop cancels the thread. logar appends lines to the same EditText the thread receives, so
 * that log widget is shared between the activity and the thread.
 */
package cf.atualiza;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import cf.princ.R;

public class AtualizaMemo extends AppCompatActivity {

	private EditText memoLog;
	private AtualizaThread thread;

	/**
	 * Each flag mirrors one Intent extra and is forwarded to the matching thread setter in
	 * onCreate.
	 */
	private boolean clientes;
	private boolean cidades;
	private boolean produtos;
	private boolean grupos;
	private boolean pedidos;
	private boolean formas;
	private boolean historicos;
	private boolean configuracao;
	private boolean financeiro;
	private boolean gerarArquivos;
	private boolean importar;
	private boolean importarImagens;
	private boolean ignorarImagensExistentes;
	private boolean clientesCadastrados;
	private boolean logoEmpresa;

	private PowerManager.WakeLock wl;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.atualizatelamemo);

		memoLog = (EditText) findViewById(R.id.atualizaMemo_memoLog);

		Bundle extras  = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 for a missing key, so any extra the caller omits becomes false;
			// only the exact value 1 turns a flag on.
			clientes                  = (extras.getInt("CLIENTES"                  )==1);
			cidades                   = (extras.getInt("CIDADES"                   )==1);
			produtos                  = (extras.getInt("PRODUTOS"                  )==1);
			grupos                    = (extras.getInt("GRUPOS"                    )==1);
			pedidos                   = (extras.getInt("PEDIDOS"                   )==1);
			formas                    = (extras.getInt("FORMAS"                    )==1);
			historicos                = (extras.getInt("HISTORICOS"                )==1);
			configuracao              = (extras.getInt("CONF"                      )==1);
			financeiro                = (extras.getInt("FINANCEIRO"                )==1);
			gerarArquivos             = (extras.getInt("GERARARQUIVOS"             )==1);
			importarImagens  	      = (extras.getInt("IMPORTARIMAGENS"           )==1);
			importar 	              = (extras.getInt("IMPORTARARQUIVOS"           )==1);
			ignorarImagensExistentes  = (extras.getInt("IGNORARIMAGENSEXISTENTES"  )==1);
			clientesCadastrados       = (extras.getInt("CLIENTESCADASTRO"          )==1);
			logoEmpresa               = (extras.getInt("LOGOEMPRESA"          )==1);
		} else {
			clientes                  = false;
			cidades                   = false;
			produtos                  = false;
			grupos                    = false;
			pedidos                   = false;
			formas                    = false;
			historicos                = false;
			configuracao              = false;
			financeiro                = false;
			gerarArquivos             = false;
			importarImagens           = false;
			importar 	              = true;
			ignorarImagensExistentes  = true;
			clientesCadastrados       = false;
			logoEmpresa               = false;
		}

		//--Nao trava a tela enquanto processa !
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is created here but only acquired in onResume, which the lifecycle runs after
		// onCreate, and it is released in onPause.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		try {
			// Clears the log before the thread is given this same EditText to write to.
			memoLog.setText("");
			
			thread = new AtualizaThread();
			
			// All setters run before execute, so the thread starts with its full configuration.
			thread.setAtuCidades    (cidades);
			thread.setAtuClientes   (clientes);
			thread.setAtuConfiguracao (configuracao);
			thread.setAtuFormas     (formas);
			thread.setAtuGrupos     (grupos);
			thread.setAtuHistoricos (historicos);
			thread.setAtuPedidos    (pedidos);
			thread.setAtuProdutos   (produtos);
			thread.setImportar	    (importar);
			thread.setAtuFinanceiro (financeiro);
			thread.setMemoLog       (memoLog);
			thread.setGerarArquivos (gerarArquivos);
			thread.setAtuImagens	(importarImagens);
			thread.setIgnorarImagensExistentes(ignorarImagensExistentes);
			thread.setAtuClientesCadastrados(clientesCadastrados);
			thread.setAtuLogoEmpresa(logoEmpresa);
			
			thread.setContext		(this);
			thread.execute("");
			
		} catch (Exception e) {
			// An exception while building or starting the thread is shown in the log instead of
			// propagating out of onCreate.
			logar("Erro !!!\n" + e.getMessage());
		}
	}

	/**
	 * Appends linha to memoLog, adding a newline separator only when the log already has text,
	 * then moves the cursor near the end; an empty linha is skipped. For example, an empty log
	 * plus "abc" gives "abc", and then "def" gives "abc\ndef". Returns true unless an exception is
	 * caught.
	 */
	public boolean logar(String linha) {
		boolean ok;
		ok = false;
		try {
			if (linha.length() > 0){
				if (! memoLog.equals(null)) {
					if (memoLog.getText().length() > 0) {
						memoLog.setText(memoLog.getText() + "" + '\n' + linha);
					} else {
						memoLog.setText(memoLog.getText() + linha);
					}
					memoLog.setSelection(memoLog.getText().toString().length() - 2);
				}
			}
			ok=true;
		} catch (Exception e) {
			//ignora
		}
		return ok;
	}

	@Override
	protected void onPause() {
		super.onPause();
		wl.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wl.acquire();
	}

	/**
	 * Stopping the activity cancels the thread through both cancel(true) and cancelar(); any
	 * exception is swallowed so that super.onStop still runs.
	 */
	@Override
	public void onStop() {
		try {
			if (thread != null) {
				thread.cancel(true);
				thread.cancelar();
			}
		} catch (Exception e) {}
		super.onStop();
	}	

}
