/*
 * Background task that downloads the text answer of a CNPJ lookup and saves it on the device as
 * ReceitaJSON.txt. onPreExecute shows a progress dialog and creates the Banco. doInBackground
 * opens the database, reads the Configuracao and calls lerRetornoJsonEGravarEmArquivo, which
 * builds the URL from the configured lookup address plus cCNPJ and passes the body to
 * gravarArquivoTelefone. processoOk and mensagemErro are shared state: each failure goes through
 * addErro, which appends the message and clears processoOk, and later steps check processoOk
 * before working. onPostExecute shows the errors, or finishes the calling Activity when there are
 * none.
 */
package cf.atualiza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.bib.Mensagem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AtualizaThreadJson extends AsyncTask<String, String, String> {
	private String 			 mensagemErro;
	private EditText 		 memoLog;
	private ProgressDialog   dialog;
	private Context 		 context;
	private Banco 			 bd;
	private int 			 segundosWait;
	private Configuracao     configuracao;
	private String			 cCNPJ;
	private boolean processoOk;
	/**
	 * Separator written before and after the HTTP error details so they stand apart inside the
	 * error message.
	 */
	private String cLinhaSep = "------------------------"; 

	public AtualizaThreadJson() {
		super();
		// cCNPJ starts empty, so the request goes to the bare lookup address unless setcCNPJ is
		// called before execute.
		this.setcCNPJ("");
	}

	public EditText getMemoLog() {
		return memoLog;
	}
	
	public void setMemoLog(EditText memoLog) {
		this.memoLog = memoLog;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public int getSegundosWait() {
		return segundosWait;
	}

	public void setSegundosWait(int segundosWait) {
		this.segundosWait = segundosWait;
	}	
	
	public boolean isProcessoOk() {
		return processoOk;
	}	
	
	public String getMensagemErro() {
		return mensagemErro;
	}

	public String getcCNPJ() {
		return cCNPJ;
	}

	public void setcCNPJ(String cCNPJ) {
		this.cCNPJ = cCNPJ;
	}

	/**
	 * Appends mErro on a new line and marks the process as failed; it always returns false, so
	 * callers can return its result directly.
	 */
	private boolean addErro(String mErro){
		mensagemErro += '\n' + mErro;
		this.processoOk = false;
		return this.isProcessoOk();
	}

	/**
	 * Copies the database's own error into mensagemErro when Banco reports a failure, then returns
	 * the task's overall status, so an earlier task error keeps the result false even when the
	 * database is fine.
	 */
	private boolean isProcessoBancoOK() {
		if (!bd.isProcessoOk()) { this.addErro(bd.getMensagemErro()); }
		return this.isProcessoOk();
	}

	/**
	 * Prefixes the line with the current time as HH:mm:ss, so "Fim" is logged as "hh:mm:ss - Fim",
	 * appends it to memoLog on a new line, and shows the raw line in the progress dialog. An
	 * exception is recorded through addErro.
	 */
	private boolean logar(String memoLinha) {
		try {
			if (memoLog != null) {
				if ((memoLinha.length() > 0) && (! memoLog.equals(null))){
					SimpleDateFormat formatData = new SimpleDateFormat("HH:mm:ss"); 
					String linhaLog = formatData.format(new Date()) + " - " + memoLinha;
					if (memoLog.getText().length() > 0) {
						memoLog.setText(memoLog.getText() + "" + '\n' + linhaLog);
					} else {
						memoLog.setText(memoLog.getText() + linhaLog);
					}
					memoLog.setSelection(memoLog.getText().toString().length() - 2);
				}
			}
			if ((dialog != null) && (dialog.isShowing())) dialog.setMessage(memoLinha);
		} catch (Exception e) {
			this.addErro(e.getMessage());
		}
		return this.isProcessoOk();
	}

    @Override
    protected void onPreExecute() {
		// The dialog is indeterminate and can be cancelled with back, but
		// setCanceledOnTouchOutside(false) stops taps outside it from closing it.
		dialog = ProgressDialog.show(context, "", "", true, true);
		dialog.setCanceledOnTouchOutside(false);
		bd                       = new Banco(context);
		// The initial status comes from the Banco constructor, so a failure there makes
		// doInBackground skip its work.
		processoOk = bd.isProcessoOk(); 
		// mensagemErro is reset here, before any addErro call can append to it.
		mensagemErro = "";
    }

    @Override
    protected void onPostExecute(final String mensagemFim) {

		// Errors are written to the log first, then the final message, then the dialog is closed.
		if (! this.isProcessoOk() && this.getMensagemErro().length() > 0){	
			logar(this.getMensagemErro());
		}

		logar(mensagemFim);
		if (dialog != null)	if (dialog.isShowing())  {
    		dialog.dismiss();
			dialog = null;
		}
		// With errors, the activity stays open and an error message is shown; otherwise the
		// context, which must be an Activity for this cast, is finished.
		if (! this.isProcessoOk() && this.getMensagemErro().length() > 0){	
			Mensagem.erro(this.getContext(), this.getMensagemErro());
		} else {
			((Activity) context).finish();
		}
		
    }

    @Override
    protected void onProgressUpdate(final String... memoLinha) {
		// Logs each published line in order; this runs on the UI thread, so memoLog may be touched
		// here.
		for (int iw = 0; iw < memoLinha.length; iw++) {
			this.logar(memoLinha[iw]);
		}
    }
	
    @Override
    protected String doInBackground(String... params) {

		try {

			// Each database step is followed by isProcessoBancoOK, so a failure to open the
			// database or read the configuration stops the later steps. fechaBanco runs whenever
			// opening succeeded.
			bd.abrirBanco();
			if (isProcessoBancoOK()) {

				configuracao = bd.retornaConfiguracao();

				if (isProcessoBancoOK()) {
					
					this.lerRetornoJsonEGravarEmArquivo ("ReceitaJSON.txt", "ReceitaJSON");


				}

				bd.fechaBanco();
				this.isProcessoBancoOK();

			}
		}catch (Exception e) {
			this.addErro(e.getMessage());
		}

		// The failure header goes before the collected messages; because each addErro starts with
		// a newline, the result looks like "ERRO - IMPORTACAO MALSUCEDIDA\n\nfirst error".
		if (! this.isProcessoOk()){
			mensagemErro = "ERRO - IMPORTACAO MALSUCEDIDA\n" + mensagemErro;
		}

        // The result is always "Fim", which onPostExecute logs as the final line.
        return "Fim";
    }

	/**
	 * Reads the whole response line by line, adds a newline after each line, and passes the text
	 * to gravarArquivoTelefone; returns processoOk. lTudoOk becomes true whenever no exception
	 * escapes, including when no lookup address is configured, so only an exception leads to the
	 * HTTP status handling below.
	 */
	private boolean lerRetornoJsonEGravarEmArquivo(String cNomeArquivo, String cDesc)
		throws IOException {

		boolean 	   lTudoOk      = false;
		HttpURLConnection  connection   = null;
		BufferedReader     br           = null;
		try {

			if ( this.isProcessoOk() ) {
				if (cNomeArquivo.length() > 0) {


					if ( (configuracao.getUrlConsultaCNPJ() != null)  &&
						 (configuracao.getUrlConsultaCNPJ().trim().length() > 0)) {

						// cCNPJ is appended directly to the configured address, so that address
						// must end exactly where the CNPJ is expected.
						URL url = new URL( configuracao.getUrlConsultaCNPJ() + this.cCNPJ );
						connection = (HttpURLConnection) url.openConnection();

						// HttpURLConnection throws here for HTTP error statuses, which sends
						// control to the catch block and then to the status-code handling.
						InputStream    is    = connection.getInputStream();
						InputStreamReader isr   = new InputStreamReader(is);
						br    = new BufferedReader(isr);

						StringBuilder sb  = new StringBuilder(); //-- StringBuilder é + rapido
						String        linha;

						while ((linha = br.readLine()) != null) {
							sb.append(linha + "\n"); //---- Quebra de linha para cada texto pegado do servidor
						} 

						this.gravarArquivoTelefone(cNomeArquivo, sb);
						// gravarArquivoTelefone reports failure only through processoOk, so the
						// status is checked here to add the file-specific message.
						if (! this.isProcessoOk()) {
							publishProgress(new String[]{"Erro ao atualizar arquivo " + cDesc});
							this.addErro("Erro ao atualizar arquivo " + cDesc);
						}						
					} else {
						this.addErro("SITE PARA CONSULTA DE CNPJ NAO ESTA CADASTRADO.");
						this.addErro("POR FAVOR ENTRE EM CONTATO COM O SUPORTE.");
					}
					
				}
			}
			lTudoOk = true;
			
		}catch (Exception e){
			this.addErro("Erro ao copiar arquivo " + cNomeArquivo + " do servidor.");
			this.addErro(e.getMessage());
		}finally {
			try { if (br != null) br.close(); } catch (IOException e) {}
		}

		// Em caso de falha, registra o codigo HTTP e o corpo de erro do servidor
		if (! lTudoOk) {
			try {
				// Status 429 gets a fixed wait message; any other status has its error body copied
				// line by line into mensagemErro.
				int cod = connection.getResponseCode();
				this.addErro(this.cLinhaSep);
				this.addErro("Codigo de erro: " + cod);
				if (cod != 429) {
					InputStream    is  = connection.getErrorStream();
					InputStreamReader isr = new InputStreamReader(is);
					br  = new BufferedReader(isr);
					String       linha  = "";
					while ((linha = br.readLine()) != null) {
						this.addErro(linha);
					}
				} else {
					this.addErro("Foram realizadas muitas consultas!!!");
					this.addErro("AGUARDE ALGUNS MINUTOS E TENTE NOVAMENTE MAIS TARDE.");
				}
				this.addErro(this.cLinhaSep);
			}catch (Exception e){
				this.addErro(e.getMessage());
			}finally {
				try { if (br != null) br.close(); } catch (IOException e) {}
			}
		}
		// The connection is released on both the success path and the failure path.
		if (connection != null) connection.disconnect();
		
		return this.isProcessoOk();
		
	}	

	/**
	 * Splits dados on newlines and writes each line back with "\n" to PATHARQUIVOS plus
	 * nomeArquivo, deleting any existing file first so its content is replaced. Nothing is written
	 * when processoOk is already false or dados is empty, which leaves an existing file untouched.
	 */
	private boolean gravarArquivoTelefone(String nomeArquivo, StringBuilder dados){
		File arq;
		FileOutputStream gravador = null;
		try {
			
			if (this.isProcessoOk() && dados.length() > 0) {

				String linhas []  = dados.toString().split("\\n");
				
				arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + nomeArquivo);
				if ( arq.exists() ) {
					arq.delete();
				}
				gravador = new FileOutputStream(arq);
				for(int iw = 0; iw < linhas.length; iw++) {
					gravador.write(( linhas[iw] + "\n").getBytes());
				}
				
				gravador.close(); 
				
			}
			
		} catch (Exception e) {
			this.addErro("Erro ao copiar o arquivo " + nomeArquivo +  " para o dispositivo.");
			this.addErro(e.getMessage());
		} finally {
			// Closes the stream when a write fails midway; on success it was already closed inside
			// the try block.
			try { if (gravador != null) gravador.close(); } catch (IOException e) {}
		}
		
		return this.isProcessoOk();
	}

}
