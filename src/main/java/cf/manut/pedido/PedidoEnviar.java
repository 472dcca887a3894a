/*
 * Starts an AtualizaThread that sends one selected order, with client registration and order sync
 * switched on and every other update switched off. It writes its progress into the on-screen log
 * field. Exceptions raised while setting up or starting the thread are collected by addErro, then
 * shown in one error message at the end of onCreate.
 */
package cf.manut.pedido;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import cf.atualiza.AtualizaThread;
import cf.bib.Mensagem;
import cf.princ.R;

public class PedidoEnviar extends AppCompatActivity {

	private boolean processoOk;
    private EditText memoLog;
	private int pedidoSelecionado;
	private String mensagemErro;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView ( R.layout.pedidoenviar );
		
		try {
			
			// Reset before setup so only failures in this run mark the process as failed.
			processoOk=true;
			
			Bundle extras = getIntent().getExtras();
	        if (extras != null)  {
	        	// With extras present but no PEDIDOS key, getInt yields 0 rather than the -1 used
	        	// when there are no extras.
	        	pedidoSelecionado = extras.getInt("PEDIDOS"); 
	        } else {
	        	pedidoSelecionado = -1;
	        }

			memoLog = (EditText) findViewById(R.id.pedidoEnviar_memoLog);

			AtualizaThread mAtuThread = new AtualizaThread();
			mAtuThread.setAtuCidades(false);
			mAtuThread.setAtuClientes(false);
			mAtuThread.setAtuConfiguracao(false);
			mAtuThread.setAtuFormas(false);
			mAtuThread.setAtuGrupos(false);
			mAtuThread.setAtuHistoricos(false);
			mAtuThread.setAtuProdutos(false);
			mAtuThread.setAtuFinanceiro(false);
			mAtuThread.setImportar(false);
			mAtuThread.setGerarArquivos(false);
			mAtuThread.setAtuImagens(false);
			mAtuThread.setIgnorarImagensExistentes(true);
			mAtuThread.setAtuClientesCadastrados(true);
			mAtuThread.setAtuPedidos(true);
			// Passes the id read above; the thread is given this activity as context and the
			// EditText for its log output.
			mAtuThread.setPedidoEnviar(getPedidoSelecionado());
			mAtuThread.setMemoLog(memoLog);
			mAtuThread.setContext(PedidoEnviar.this);

            mAtuThread.execute("");

		}
		catch (Exception err) {
			addErro(err.getMessage());
		} 	
		
		if (!isProcessoOk()) {
				Mensagem.erro(PedidoEnviar.this, getMensagemErro());
		}
		
	}
	public int getPedidoSelecionado() {
		return pedidoSelecionado;
	}

	public void setPedidoSelecionado(int pedidoSelecionado) {
		this.pedidoSelecionado = pedidoSelecionado;
	}


	public boolean isProcessoOk() {
		return processoOk;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}

	/**
	 * Each message is appended after a newline, so the first call stores "\n" plus the message.
	 * The flag is always cleared, so the method always returns false.
	 */
	private boolean addErro(String mensagem) {
		this.mensagemErro = (this.mensagemErro == null ? "" : this.mensagemErro) + "\n" + mensagem;
		this.processoOk = false;
		return this.isProcessoOk();
	}


}
