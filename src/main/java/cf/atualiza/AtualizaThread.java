/*
 * Synchronises an order-taking app's local database with a TCP server, running as an Android
 * AsyncTask. The caller sets the public flags and the context, then executes the task.
 * onPreExecute opens a progress dialog and the database helper; doInBackground then does every
 * selected step in a fixed order: send new customers, ask for file regeneration, send orders,
 * download text files, load them into the database, then fetch the logo and product images. All
 * steps share the processoOk flag and the mensagemErro text: addErro clears the flag, and almost
 * every method checks it first, so the first failure makes every later step skip. Each network
 * helper opens its own short connection through the shared socket field and speaks a line-based
 * text protocol.
 */
package cf.atualiza;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.EditText;

import cf.bd.Banco;
import cf.bean.Cidade;
import cf.bean.CliFor;
import cf.bean.CliForGrupo;
import cf.bean.Configuracao;
import cf.bean.Financeiro;
import cf.bean.FormaPagamento;
import cf.bean.Historico;
import cf.bean.ProdCodBarrasAdic;
import cf.bean.ProdGrupo;
import cf.bean.ProdSubgrupo;
import cf.bean.ProdTabelaCor;
import cf.bean.ProdTabelaPreco;
import cf.bean.ProdTabelaPrecoCab;
import cf.bean.Produto;
import cf.bib.BibGeral;
import cf.bib.Mensagem;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Progress values are log lines passed to logar on the UI thread. The result is always the text
 * Fim, so callers must read isProcessoOk and getMensagemErro after the task ends to know whether
 * it worked.
 */
public class AtualizaThread 
extends  AsyncTask <String, String, String> 
{
	/**
	 * Separator published between phases so the log shows where each block of work starts and
	 * ends.
	 */
	private String 				cLinhaSep = "------------------------";
	/**
	 * Optional log view. When it is null, logar still updates the progress dialog, so the task
	 * works without a visible log.
	 */
	private EditText 			memoLog;		
	/**
	 * Errors gathered by addErro, each preceded by a newline. It is set to an empty string in
	 * onPreExecute and gets a failure header at the end of doInBackground.
	 */
	private String 				mensagemErro;
	/**
	 * Success flag for the whole run. It starts from the database helper's state and is only ever
	 * cleared afterwards. The one other assignment, from moverPedidoParaEnviados, runs only while
	 * the flag is already true. Once false, it stays false until the task ends.
	 */
	private boolean 			processoOk;
	private Context 			context;
	/**
	 * Database helper created in onPreExecute. Its transactions are opened and ended by each
	 * import and send method, and onPostExecute closes it.
	 */
	private Banco 				bd;
	private ProgressDialog 		dialog;
	/**
	 * Single socket shared by every network helper. Each helper assigns a fresh Socket here,
	 * closes it and sets it to null when done. Its finally block closes it if an exception left it
	 * open. cancelar closes it from the caller's thread, so helpers must not run at the same time.
	 */
	private Socket 				socket;
	/**
	 * Server address and connect timeout in milliseconds. doInBackground builds them from the
	 * stored configuration before any network helper is called; every helper uses them in
	 * Socket.connect, which limits only the connect phase.
	 */
	private InetSocketAddress 	socketEndereco;
	private int 				socketTimeout;
	/**
	 * Seconds doInBackground sleeps before doing any work.
	 */
	private int 				segundosWait;
	
	/**
	 * Configuration read once at the start of doInBackground. Its folder (getPasta) and seller
	 * name go into the server requests. Importing a new Config.txt later in the same run does not
	 * replace this object, so the new values apply from the next run.
	 */
	private Configuracao		configuracao;

	/**
	 * Selection flags; the constructor sets their defaults. Each download flag decides whether
	 * doInBackground fetches the matching files from the server. importar decides whether the
	 * local files are loaded into the database.
	 */
	private boolean 			atuCidades;
	private boolean				atuClientes;
	private boolean				atuFormas;
	private boolean				atuGrupos;
	private boolean				atuProdutos;
	private boolean				atuPedidos;
	private boolean				atuConfiguracao;
	private boolean				atuHistoricos;
	private boolean				atuFinanceiro;
	private boolean				importar;
	private boolean				gerarArquivos;
	private boolean				atuImagens;
	/**
	 * Used only by importaImagens. When false, images whose file already exists locally are not
	 * downloaded again; when true, every linked image is downloaded.
	 */
	private boolean				ignorarImagensExistentes;
	private boolean				atuClientesCadastrados;
	private boolean				atuLogoEmpresa;
	
	/**
	 * Passed unchanged to bd.retornaCursorPedidoArquivo to choose which orders enviaPedidos sends.
	 * The constructor sets it to -1.
	 */
	private int					pedidoEnviar;
	
	/**
	 * Defaults: all data downloads, order sending, customer sending and import are on. File
	 * regeneration, product images and the company logo are off. pedidoEnviar is -1.
	 */
	public AtualizaThread()
	{
		super();
		setAtuCidades(true);
		setAtuClientes(true);
		setAtuConfiguracao(true);
		setAtuFormas(true);
		setAtuGrupos(true);
		setAtuHistoricos(true);
		setAtuPedidos(true);
		setAtuProdutos(true);
		setAtuFinanceiro(true);
		setImportar(true);
		setGerarArquivos(false);
		setPedidoEnviar(-1);
		setAtuImagens(false);
		setIgnorarImagensExistentes(true);
		setAtuClientesCadastrados(true);
		setAtuLogoEmpresa(false);
	}
	public EditText getMemoLog()
	{
    	return memoLog;
    }

    public void setMemoLog(EditText memoLog)
    {
    	this.memoLog = memoLog;
    }

    public Context getContext() 
	{
		return context;
	}

	public void setContext(Context context) 
	{
		this.context = context;
	}

	public int getSegundosWait() 
	{
		return segundosWait;
	}

	public void setSegundosWait(int segundosWait) 
	{
		this.segundosWait = segundosWait;
	}

	public boolean isProcessoOk() 
	{
		return processoOk;
	}

	public boolean isAtuClientes() 
    {
	    return atuClientes;
    }
	
	public void setAtuClientes(boolean atuClientes) 
    {
	    this.atuClientes = atuClientes;
    }
	
	public boolean isAtuCidades() 
    {
	    return atuCidades;
    }
	
	public void setAtuCidades(boolean atuCidades) 
    {
	    this.atuCidades = atuCidades;
    }
	
	public boolean isAtuProdutos() 
    {
	    return atuProdutos;
    }
	
	public void setAtuProdutos(boolean atuProdutos) 
    {
	    this.atuProdutos = atuProdutos;
    }
	
	public boolean isAtuGrupos() 
    {
	    return atuGrupos;
    }
	
	public void setAtuGrupos(boolean atuGrupos) 
    {
	    this.atuGrupos = atuGrupos;
    }
	
	public boolean isAtuPedidos() 
    {
	    return atuPedidos;
    }
	
	public void setAtuPedidos(boolean atuPedidos) 
    {
	    this.atuPedidos = atuPedidos;
    }

	public boolean isAtuFormas() 
    {
	    return atuFormas;
    }

	public void setAtuFormas(boolean atuFormas) 
    {
	    this.atuFormas = atuFormas;
    }

	public boolean isAtuHistoricos() 
    {
	    return atuHistoricos;
    }

	public void setAtuHistoricos(boolean atuHistoricos) 
    {
	    this.atuHistoricos = atuHistoricos;
    }

	public boolean isAtuConfiguracao() 
    {
	    return atuConfiguracao;
    }

	public void setAtuConfiguracao(boolean atuConfiguracao) 
    {
	    this.atuConfiguracao = atuConfiguracao;
    }
	
	public boolean isAtuFinanceiro() 
    {
	    return atuFinanceiro;
    }
	
	public void setAtuFinanceiro(boolean atuFinanceiro) 
    {
	    this.atuFinanceiro = atuFinanceiro;
    }

	public String getMensagemErro() 
	{
		return mensagemErro;
	}
	
	public int getPedidoEnviar() 
	{
		return pedidoEnviar;
	}

	public void setPedidoEnviar(int pedidoEnviar) 
	{
		this.pedidoEnviar = pedidoEnviar;
	}
	
	public boolean isImportar() 
	{
		return importar;
	}
	
	public void setImportar(boolean importar) 
	{
	    this.importar = importar;
    }
	
	public boolean isGerarArquivos() 
	{
		return gerarArquivos;
	}
	
	public void setGerarArquivos(boolean gerarArquivos) 
	{
	    this.gerarArquivos = gerarArquivos;
    }
	
	public boolean isAtuImagens() {
		return atuImagens;
	}
	public void setAtuImagens(boolean atuImagens) {
		this.atuImagens = atuImagens;
	}
	
	public boolean isIgnorarImagensExistentes() {
		return ignorarImagensExistentes;
	}
	
	public void setIgnorarImagensExistentes(boolean ignorarImagensExistentes) {
		this.ignorarImagensExistentes = ignorarImagensExistentes;
	}
	public boolean isAtuClientesCadastrados()
	{
		return atuClientesCadastrados;
	}
	public void setAtuClientesCadastrados(boolean atuClientesCadastrados)
	{
		this.atuClientesCadastrados = atuClientesCadastrados;
	}
	
	public boolean isAtuLogoEmpresa() {
		return atuLogoEmpresa;
	}
	public void setAtuLogoEmpresa(boolean atuLogoEmpresa) {
		this.atuLogoEmpresa = atuLogoEmpresa;
	}
	/**
	 * True when there is any work at all. When false, doInBackground only logs a prompt and
	 * touches neither the database nor the network.
	 */
	private boolean temAlgoSelecionado()
	{
		return (temAlgoSelecionadoConexao() || isImportar() || isAtuImagens());
	}
	
	/**
	 * True when the block between CONEXAO INICIO and CONEXAO FIM has anything to do. importar and
	 * atuImagens are not part of it; import reads local files, and image download runs after that
	 * block.
	 */
	private boolean temAlgoSelecionadoConexao()
	{
		return (isAtuPedidos() || isAtuConfiguracao() || isAtuFormas() || isAtuCidades() || isAtuClientes() || isAtuGrupos() || isAtuProdutos() || isAtuHistoricos() || isAtuFinanceiro() || isGerarArquivos() || isAtuClientesCadastrados()  || isAtuLogoEmpresa());
	}
	
	/**
	 * Appends the message on a new line and clears processoOk. It always returns false, so callers
	 * can write "return addErro(...)" style checks. Appending means several failures are all kept
	 * for the final error dialog.
	 */
	private boolean addErro(String erro)
	{
		mensagemErro += "\n" + erro;
		this.processoOk = false;
		return isProcessoOk();
	}
	
	/**
	 * Moves a database failure into this task's state. If the helper reports an error, its message
	 * is added and processoOk is cleared. The result is this task's flag, not the database's, so
	 * an earlier non-database error also makes this return false.
	 */
	private boolean isProcessoBancoOK()
	{
		if (bd.isProcessoOk()==false)
		{
			addErro(bd.getMensagemErro());
		}
		return isProcessoOk();
	}
	
	/**
	 * Adds a line to the log view as "HH:mm:ss - text" and mirrors the text as the progress dialog
	 * message. A newline is added only when the view already has text, so the first entry has no
	 * leading blank line. Empty text is not added to the view, but the dialog message is still
	 * replaced. Any UI exception becomes an error through addErro.
	 */
	private boolean logar(String linha)
	{
		try
		{
			if ((memoLog!=null) && (linha.length()>0))
			{
				if ((memoLog!=null && !memoLog.equals(null)))
				{
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					String linhaLog = formatter.format(new Date()) + " - " + linha;
					if (memoLog.getText().length()>0)
					{
						memoLog.setText(memoLog.getText() + "\n" + linhaLog);	
					}
					else
					{
						memoLog.setText(memoLog.getText() +  linhaLog);
					}
					// Moves the cursor near the end so the view scrolls to the latest line. The
					// text always holds at least the eleven-character timestamp prefix, so length
					// minus 2 is never negative.
					memoLog.setSelection(memoLog.getText().toString().length() - 2);
				}
			}			
			// The dialog shows only the most recent line, not the whole log.
			if ((dialog!=null) && (dialog.isShowing()))
			{
				dialog.setMessage(linha);
			}
		}		
		catch (Exception e)
		{
			addErro(e.getMessage());
		}
		return isProcessoOk();
	}
	
	/**
	 * Marks the run as failed, then closes the shared socket. A network call blocked on that
	 * socket then fails with an exception. Because processoOk is now false, every later step skips
	 * its work. Any exception raised here is recorded with addErro.
	 */
	public boolean cancelar()
	{
        try
        {
        	addErro("CANCELADO");
        	socket.close();
        	socket = null;
        	socketEndereco = null;
        	this.finalize();
        }
        catch (Throwable e)
        {
        	addErro(e.getMessage());
        }
    	return isProcessoOk();
    }
	
	/**
	 * Runs on the UI thread before doInBackground. The dialog can be dismissed with the back key
	 * but not by touching outside it. processoOk starts from the database helper's own state. If
	 * the database could not be set up, doInBackground only waits and then skips everything.
	 */
	protected void onPreExecute() 
	{
		dialog = ProgressDialog.show(context, "", "", true, true);
		dialog.setCanceledOnTouchOutside(false);
		
		bd = new Banco(context);
		processoOk = bd.isProcessoOk();		
		mensagemErro = "";
    }
	
	/**
	 * Runs on the UI thread with the text returned by doInBackground. It ends any transaction
	 * still open and closes the database. It logs the accumulated errors and the result, dismisses
	 * the dialog, and finally shows the errors in a message box.
	 */
	protected void onPostExecute(String resultado) 
	{
		try
		{
			// An exception between transacaoStart and transacaoEnd in a worker method leaves a
			// transaction open. This check makes sure it is ended before the database is closed.
			if (bd.inTransaction())
			{
				bd.transacaoEnd();
			}
			bd.fechaBanco();
			isProcessoBancoOK();
		}
		catch (Exception e)
		{
			addErro(e.getMessage());
		}	
		if (!isProcessoOk() && getMensagemErro().length()>0)
		{
			logar(getMensagemErro());
		}
		logar(resultado);
		if ((dialog!=null) && (dialog.isShowing()))
		{
			dialog.dismiss();
			dialog = null;
		}
		// The same error text was written to the log above; it is shown again in a dialog so the
		// user cannot miss it after the progress dialog closes.
		if (!isProcessoOk() && getMensagemErro().length()>0)
		{
			Mensagem.erro(context, getMensagemErro());
		}
	}
	
	/**
	 * Receives values from publishProgress on the UI thread, so logar can safely change the views.
	 */
	protected void onProgressUpdate (String... progress)
	{
		for(String p : progress)
		{
			logar(p);
		}
	}
	
	/**
	 * Worker-thread entry point. It waits segundosWait seconds, opens the database and loads the
	 * configuration that defines the server address. It then runs the selected network steps,
	 * imports, logo and images in a fixed order. Each step checks processoOk itself, so once one
	 * step fails the later ones skip their work but still publish their headings.
	 */
	protected String doInBackground(String... params) 
	{
		try 
		{
			// A failed sleep (for example an interrupt) is appended to the message without
			// addErro, so it does not mark the run as failed.
			Thread.sleep(segundosWait*1000);
		} 
		catch (Exception e) 
		{
			mensagemErro += e.getMessage();
		}
		try
		{
			if (temAlgoSelecionado())
			{
				bd.abrirBanco();
				if (isProcessoBancoOK())
				{
					configuracao	= bd.retornaConfiguracao();
					if (isProcessoBancoOK())
					{
						// Connection seconds from the configuration become milliseconds. For
						// example, 15 seconds gives a 15000 ms connect timeout. Both BibGeral
						// helpers read the address and port from the same configuration object.
						socketTimeout	= configuracao.getSegundosConexao() * 1000;
						socketEndereco	= new InetSocketAddress(BibGeral.ipConexaoConfiguracao(configuracao),BibGeral.portaConexaoConfiguracao(configuracao));
						if (temAlgoSelecionadoConexao())
						{
							publishProgress("CONEXAO INICIO");
							publishProgress(cLinhaSep);
							// New customers are sent before orders within the same run. The return
							// file and the code update are requested only when at least one
							// customer was sent. enviarNovosClientes returns 0 both when none
							// exist and on failure, so neither case asks for the return file.
							if (isAtuClientesCadastrados())
							{
								int quantidadeClientesNovos = 0;
								if (isProcessoBancoOK())
								{
									quantidadeClientesNovos = enviarNovosClientes();
									if (quantidadeClientesNovos == 0)
									{
										publishProgress("... sem clientes novos para enviar.");	
									}
								}
								if (isProcessoBancoOK() && quantidadeClientesNovos > 0)
								{
									// Fixed five-second pause between uploading customers and
									// requesting ClientesRetorno.ILC from the server.
									Thread.sleep(5000);
									lerArquivoServidor("ClientesRetorno.ILC","retorno de clientes cadastrados");
								}
								if (isProcessoBancoOK() && quantidadeClientesNovos > 0) 
								{
									alteraCodigosClientesImportados();
								}
								publishProgress(cLinhaSep);
							}
							// File regeneration is requested before orders are sent and before any
							// download. The downloads below therefore ask for files after the
							// server has been told to regenerate them.
							if (isGerarArquivos())
							{
								geraArquivos();
								publishProgress(cLinhaSep);
							}
							if (isAtuPedidos())
							{
								enviaPedidos();
							}
							publishProgress(cLinhaSep);
							// Each download writes its file into the local PATHARQUIVOS folder for
							// the import phase. lerArquivoServidor does nothing once processoOk is
							// false, so the first failed download stops every later one.
							if (isAtuConfiguracao())			lerArquivoServidor("Config.txt"				,"configuracoes"	);
							if (isAtuFormas())					lerArquivoServidor("FormaPag.txt"			,"formas de pagamento"		);
							if (isAtuFormas())					lerArquivoServidor("FormaPagClifors.txt"	,"formas de pagamento por cliente"	);
							if (isAtuCidades())					lerArquivoServidor("Cidades.txt"			,"cidades"	);
							if (isAtuGrupos())
							{
								lerArquivoServidor("ProdGrupos.txt"		,"grupos"	);
								lerArquivoServidor("ProdSubGrupos.txt"	,"subgrupos"	);
							}
							if (isAtuProdutos())			
							{
								// Products, price tables, customers and histories arrive in ten
								// numbered parts each. The matching import method loads a set only
								// when all ten files exist locally.
								lerArquivoServidor("Prods01.txt"		,"produtos 01"	);
								lerArquivoServidor("Prods02.txt"		,"produtos 02"	);
								lerArquivoServidor("Prods03.txt"		,"produtos 03"	);
								lerArquivoServidor("Prods04.txt"		,"produtos 04"	);
								lerArquivoServidor("Prods05.txt"		,"produtos 05"	);
								lerArquivoServidor("Prods06.txt"		,"produtos 06"	);
								lerArquivoServidor("Prods07.txt"		,"produtos 07"	);
								lerArquivoServidor("Prods08.txt"		,"produtos 08"	);
								lerArquivoServidor("Prods09.txt"		,"produtos 09"	);
								lerArquivoServidor("Prods10.txt"		,"produtos 10"	);
								lerArquivoServidor("TabPrecosCab.txt"	,"tabelas de precos cab"	);
								lerArquivoServidor("TabPrecos01.txt"	,"tab. de precos 01"	);
								lerArquivoServidor("TabPrecos02.txt"	,"tab. de precos 02"	);
								lerArquivoServidor("TabPrecos03.txt"	,"tab. de precos 03"	);
								lerArquivoServidor("TabPrecos04.txt"	,"tab. de precos 04"	);
								lerArquivoServidor("TabPrecos05.txt"	,"tab. de precos 05"	);
								lerArquivoServidor("TabPrecos06.txt"	,"tab. de precos 06"	);
								lerArquivoServidor("TabPrecos07.txt"	,"tab. de precos 07"	);
								lerArquivoServidor("TabPrecos08.txt"	,"tab. de precos 08"	);
								lerArquivoServidor("TabPrecos09.txt"	,"tab. de precos 09"	);
								lerArquivoServidor("TabPrecos10.txt"	,"tab. de precos 10"	);
								lerArquivoServidor("TabCor.txt"			,"tabelas de cores"	);
								lerArquivoServidor("ProdBarras.txt"		,"prod cod adic"	);
								
							}	
							if (isAtuClientes())
							{
								lerArquivoServidor("CliForGrupos.txt"	,"clientes grupos"	);
								lerArquivoServidor("CliFors01.txt"		,"clientes 01"	);
								lerArquivoServidor("CliFors02.txt"		,"clientes 02"	);
								lerArquivoServidor("CliFors03.txt"		,"clientes 03"	);
								lerArquivoServidor("CliFors04.txt"		,"clientes 04"	);
								lerArquivoServidor("CliFors05.txt"		,"clientes 05"	);
								lerArquivoServidor("CliFors06.txt"		,"clientes 06"	);
								lerArquivoServidor("CliFors07.txt"		,"clientes 07"	);
								lerArquivoServidor("CliFors08.txt"		,"clientes 08"	);
								lerArquivoServidor("CliFors09.txt"		,"clientes 09"	);
								lerArquivoServidor("CliFors10.txt"		,"clientes 10"	);
							}
							if (isAtuHistoricos())			
							{
								lerArquivoServidor("Historico01.txt"	,"historicos 01"	);
								lerArquivoServidor("Historico02.txt"	,"historicos 02"	);
								lerArquivoServidor("Historico03.txt"	,"historicos 03"	);
								lerArquivoServidor("Historico04.txt"	,"historicos 04"	);
								lerArquivoServidor("Historico05.txt"	,"historicos 05"	);
								lerArquivoServidor("Historico06.txt"	,"historicos 06"	);
								lerArquivoServidor("Historico07.txt"	,"historicos 07"	);
								lerArquivoServidor("Historico08.txt"	,"historicos 08"	);
								lerArquivoServidor("Historico09.txt"	,"historicos 09"	);
								lerArquivoServidor("Historico10.txt"	,"historicos 10"	);
							}
							if (isAtuFinanceiro())	 lerArquivoServidor("Financeiro.txt","financeiros"	);
							publishProgress("CONEXAO FIM");
						}
						// Import works on whatever files exist locally, whether downloaded in this
						// run or left from an earlier one. Each importa method commits its own
						// transaction. If one fails midway, the tables already imported stay
						// replaced, and the remaining methods skip their work.
						if (isImportar())
						{
							publishProgress(cLinhaSep);
							publishProgress("PROCESSANDO ARQ.INI");
							importaConfiguracao();
							importaFormasPagamento();
							importaFormasPagamentoClientes();
							importaCidades();
							importaCliforGrupos();
							importaCliFors();
							importaGrupos();
							importaSubgrupos();
							importaHistoricos();
							importaProdutos();
							importaFinanceiros();
							importaTabelasPrecoCab();
							importaTabelasPreco();
							importaTabelasCor();
							importaProdCodBarrasAdic();
							publishProgress("PROCESSANDO ARQ. FIM");
						}
						// Runs after import so the logo link read from the database reflects a
						// Config.txt loaded in this run.
						if (isAtuLogoEmpresa())
						{
							publishProgress(cLinhaSep);
							publishProgress("ATUALIZANDO LOGO DA EMPRESA");
							importaImagem_LogoEmpresa();
						}	
						if (isAtuImagens())
						{
							publishProgress(cLinhaSep);
							publishProgress("ATUALIZANDO IMAGENS DOS PRODUTOS");
							publishProgress(" ");
							// importaImagens returns the number of images downloaded, or -1 when
							// it hit an exception.
							publishProgress("IMAGENS IMPORTADAS : " + importaImagens());
						}
						publishProgress(cLinhaSep);
					}
				}
			} 
			else
			{
				publishProgress("Selecione algo para atualizar!!!!!");
			}
		}
		catch (Exception e) 
		{
			// Any exception not caught inside a step, such as a null configuration or an
			// interrupted sleep, ends the run here as a failure.
			addErro(e.getMessage());
		}
		if (!isProcessoOk())
		{
			// The failure header goes in front of the accumulated errors. Because addErro starts
			// every entry with a newline, the header is followed by an empty line.
			mensagemErro = "ERRO - IMPORTACAO MALSUCEDIDA\n" + mensagemErro;
		}
		return "Fim";
	}

	
	
	private boolean autenticar()
	{
		try
		{
			if (isProcessoOk())
			{				
				publishProgress("Autenticando com o servidor, aguarde...");
				socket  = new Socket();
			   	socket.connect(socketEndereco, socketTimeout);						
			    DataInputStream  dis = new DataInputStream(socket.getInputStream());			        			       
			    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			    dos.writeBytes("AUTENTICA" + "\n" + configuracao.getNomeVendedor() + "\n" + configuracao.getPasta() + "\\" + "\n");
			    dos.flush();
			    dis.close();
		       	dos.close();
			    socket.close();
			    socket = null;
			    if (isProcessoOk())
				{			    	
			    	publishProgress("Autenticado...");
				}
			}	
		}
		catch (Exception e) 
		{
			addErro("Erro no processo de autenticacao !");
			addErro(e.getMessage());
		}
		finally
		{
			try { if (socket != null) socket.close(); } catch (Exception e) {}
		}
		return isProcessoOk();
	}
	private boolean limpaAutenticacao()
	{
		try
		{
			if (isProcessoOk())
			{				
				publishProgress("Finalizando conexao...");
				socket  = new Socket();
			   	socket.connect(socketEndereco, socketTimeout);						
			    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			    dos.writeBytes("LIMPA_AUTENTICACAO\n" );
			    dos.flush();
		       	dos.close();
			    socket.close();
			}	
		}
		catch (Exception e) 
		{
			addErro("Erro no processo de autenticacao !");
			addErro(e.getMessage());
		}
		finally
		{
			try { if (socket != null) socket.close(); } catch (Exception e) {}
		}
		return isProcessoOk();
	}
	
	
	/**
	 * Downloads one text file. It sends ATUALIZAANDROID, then the configured folder, a backslash
	 * and the file name. It reads the reply lines until FIM_DE_ARQUIVO or ARQUIVO_ERRO, and writes
	 * the joined content locally with gravarArquivoTelefone. It answers ARQUIVO_TRANSFERIDO when
	 * the local write worked, otherwise ARQUIVO_ERRO. Returns processoOk; when that is already
	 * false, or the name is empty, it does nothing.
	 */
	private boolean lerArquivoServidor(String arqNome, String arqDescricao)
	{
		try
		{
			if (isProcessoOk() && (arqNome.length()>0))
			{	
				StringBuilder retornoServer = new StringBuilder();
				String linha;
				publishProgress("Atualizando " + arqDescricao);
				
				socket  = new Socket();
			   	socket.connect(socketEndereco, socketTimeout);						
			    DataInputStream  dis = new DataInputStream(socket.getInputStream());			        			       
			    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			    dos.writeBytes("ATUALIZAANDROID" + "\n" + configuracao.getPasta() + "\\" + arqNome + "\n");
			    dos.flush();
			    // The first reply line either signals an error or opens the transfer. In the
			    // second case it is consumed here and never added to the content.
			    if ( dis.readLine().equalsIgnoreCase("ARQUIVO_ERRO") )
				{					
					publishProgress("Erro ao atualizar arquivo " + arqDescricao);
			    	addErro("Erro ao atualizar arquivo " + arqDescricao);
				}
				else
				{	
					linha = "";
					// Uses non-short-circuit & so both comparisons always run. If the server
					// closes the stream, readLine returns null and the comparison throws. The
					// catch below then records the download as failed.
					while (!linha.equalsIgnoreCase("FIM_DE_ARQUIVO") & !linha.equalsIgnoreCase("ARQUIVO_ERRO"))
					{
						linha = dis.readLine();
						if (!linha.equalsIgnoreCase("FIM_DE_ARQUIVO") & !linha.equalsIgnoreCase("ARQUIVO_ERRO"))
						{
							// Lines are joined without separators. Record boundaries come only
							// from the _.._ markers inside the text, which gravarArquivoTelefone
							// turns back into line breaks.
							retornoServer.append(linha);
						}
					}	
					if (linha.equalsIgnoreCase("FIM_DE_ARQUIVO"))
					{
						// The acknowledgement sent to the server depends on whether the local file
						// was written. A failed write is reported to both the server and the error
						// list.
						gravarArquivoTelefone(arqNome,retornoServer);
						if (isProcessoOk())
						{
							dos.writeBytes("ARQUIVO_TRANSFERIDO\n");
	        				dos.flush();
						}
						else
						{
							dos.writeBytes("ARQUIVO_ERRO\n");
	        				dos.flush();
	        				publishProgress("Erro ao atualizar arquivo " + arqDescricao);
				    		addErro("Erro ao atualizar arquivo " + arqDescricao);
						}
					}
					else
					{
						// A transfer ended by ARQUIVO_ERRO writes nothing locally and fails the
						// run.
						if (linha.equalsIgnoreCase("ARQUIVO_ERRO"))
						{
							publishProgress("Erro ao atualizar arquivo " + arqDescricao);
				    		addErro("Erro ao atualizar arquivo " + arqDescricao);							
						}
					}					
				}
			
				dis.close();
				dos.close();
			    socket.close();
			    socket = null;
			}
		}
		catch (Exception e) 
		{
			addErro("Erro ao copiar arquivo " + arqNome  + " do servidor.");
			addErro(e.getMessage());
		}
		finally
		{
			try { if (socket != null) socket.close(); } catch (Exception e) {}
		}
		return isProcessoOk();
	}
	
	/**
	 * Downloads one binary image. It sends ATUALIZAIMAGEM and the full server path, reads a
	 * 20-byte size header, answers TAMANHO_OK, streams exactly that many bytes into caminho plus
	 * nomeArq, then answers ARQUIVO_TRANSFERIDO. Failures are only logged when mostrarMensagemErro
	 * is set; they never call addErro. A bad image therefore returns false without stopping the
	 * run.
	 */
	private boolean lerArquivoServidorBytes_Imagem(String nomeArqCompleto, String nomeArq, String caminho, boolean mostrarMensagemProgresso, boolean mostrarMensagemErro)
	{
		boolean resultado = false;
		BufferedOutputStream bos = null;
		try
		{
			if (isProcessoOk())
			{	
				if (mostrarMensagemProgresso)
				{
					publishProgress("Atualizando " + nomeArqCompleto);
				}
				socket  = new Socket();
			   	socket.connect(socketEndereco, socketTimeout);
			   	
			    DataInputStream  dis = new DataInputStream(socket.getInputStream());			        			       
			    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			    dos.writeBytes("ATUALIZAIMAGEM" + "\n" +  nomeArqCompleto + "\n");
			    dos.flush();
			    if ( dis.readLine().equalsIgnoreCase("ARQUIVO_ERRO") )
				{
			    	resultado = false;
			    	if (mostrarMensagemErro)
			    	{
			    		publishProgress(">>> ERRO ao atualizar arquivo " + nomeArqCompleto);
			    	}
				}
				else
				{
					//----------------------------
					// le o tamanho e grava o arquivo
					//---------------------------- 
					String strTamArq = "";
					// The size arrives as a fixed 20-byte text field, not as a line. Text that
					// does not parse as an integer becomes 0 and takes the TAMANHO_ERRO branch.
					byte[] bAuxArqTam = new byte[20];
					dis.read(bAuxArqTam,0,20);
					strTamArq = new String(bAuxArqTam);
					int tamArq = 0;
					try
			        {
						tamArq = Integer.parseInt(strTamArq);
			        }
			        catch (Exception e)
			        {
			        	tamArq = 0;
			        }		
			        if (tamArq>0)
			        {
			        	dos.writeBytes("TAMANHO_OK\n");
		        		dos.flush();
		        		FileOutputStream fos = new FileOutputStream(caminho + nomeArq);
						bos = new BufferedOutputStream(fos);
						// The buffer holds at most 8192 bytes. For a 20000-byte image the loop
						// reads 8192, 8192, then 3616 bytes, and each read asks for no more than
						// what remains. A 500-byte image uses a 500-byte buffer.
						byte[] buffer = new byte[Math.min(tamArq, 8192)];

						int restante = tamArq;
						while (restante > 0)
						{
							int lidos = dis.read(buffer, 0, Math.min(buffer.length, restante));
							// A stream that ends before the announced size throws. The catch
							// reports it, and the finally block closes the partial output file.
							if (lidos < 0)
							{
								throw new EOFException();
							}
							bos.write(buffer, 0, lidos);
							restante -= lidos;
						}
						
						bos.close();
						fos.close();
						
			        	dos.writeBytes("ARQUIVO_TRANSFERIDO\n");
		        		dos.flush();	
		        		resultado = true;
		        		if (mostrarMensagemProgresso)
				    	{
		        			publishProgress("Arquivo de " + nomeArqCompleto + " transferido");
				    	}
			        	
			        }
			        else
					{										
			        	// A zero or unreadable size is rejected back to the server; no local file
			        	// is created.
			        	dos.writeBytes("TAMANHO_ERRO\n");
		        		dos.flush();
		        		if (mostrarMensagemErro)
				    	{
		        			publishProgress(">>> Erro: Arquivo com tamanho errado");		
				    	}
					}
				}
				dos.close();
				dis.close();
			    socket.close();
			    socket = null;
			} else
        	{
        		// When the run has already failed, nothing is contacted and true is returned.
        		resultado = true;
        	}
		}
		catch (Exception e) 
		{
			if (mostrarMensagemErro)
	    	{
				publishProgress("Erro ao copiar arquivo " + nomeArqCompleto  + " do servidor.");
				publishProgress(e.getMessage());
	    	}
		}
		finally
		{
			try { if (bos != null) bos.close(); } catch (Exception e) {}
			try { if (socket != null) socket.close(); } catch (Exception e) {}
		}
		return resultado;
	}
	
		
	
	/**
	 * Writes a downloaded text file into PATHARQUIVOS, turning every _.._ marker into a newline.
	 * For example, the content "1;A_.._2;B_.._" splits into "1;A" and "2;B" and is written as two
	 * lines, each ending in a newline. String.split drops trailing empty pieces, so a final marker
	 * adds no blank line.
	 */
	private boolean gravarArquivoTelefone(String arqNome, StringBuilder stb)
	{
		try
		{
			if (isProcessoOk() && (stb.length()>=0))
			{
				String arqPath = BibGeral.pathPadrao("PATHARQUIVOS");  
				//----------------------------
				// Substitui os delimitadores
				//----------------------------
				String arqConteudo[] = stb.toString().split("_.._");
				//----------------------------
				// cria o arquivo
				//----------------------------
				File arq = new File(arqPath + arqNome);
				// FileOutputStream replaces any earlier file with the same name, so a fresh
				// download always overwrites the previous copy.
				FileOutputStream fos = new FileOutputStream(arq);

				int it=0;
				while (it < arqConteudo.length)
				{						
					// getBytes uses the platform default character set for the local file.
					fos.write( (arqConteudo[it] + "\n").getBytes() );
					it++;
				}	
				fos.close();
			}
		}
		catch (Exception e) 
		{
			addErro("Erro ao copiar o arquivo " + arqNome + " para o telefone.");
			addErro(e.getMessage());
		}
		return isProcessoOk();
	}

	
	/**
	 * Sends the orders returned by retornaCursorPedidoArquivo as one text payload, then marks them
	 * as sent in the database. The read, the send and moverPedidoParaEnviados happen inside one
	 * transaction, which is committed only when the server confirms and the move succeeds. The
	 * payload goes to a server file named by the current time with extension .ped.
	 */
	private boolean enviaPedidos()
	{
		try
		{
			if (isProcessoOk())
			{
				String idsPedidos = "";
				publishProgress("Enviando pedido(s)");
		
				// When the cursor is empty, no connection is opened, but the transaction is still
				// ended below.
				bd.transacaoStart();
				if (bd.isProcessoOk())
				{
					Cursor  cPed;
					cPed = bd.retornaCursorPedidoArquivo(getPedidoEnviar());
					if (cPed.getCount()>0)
					{
						int iPedId,it;
						String arqPedidos, nomeArq, tipoVenda;
						SimpleDateFormat formatterDat; 
						SimpleDateFormat formatterDatArq; 
						nomeArq = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + ".ped";
						arqPedidos = "";
						socket  = new Socket();
					   	socket.connect(socketEndereco, socketTimeout);						
					    DataInputStream  dis = new DataInputStream(socket.getInputStream());			        			       
					    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					    // The request is the command line, then the target path: the configured
					    // folder, a backslash and the file name. The order lines follow as a
					    // single line.
					    dos.writeBytes("PEDIDOANDROID" + "\n");
					    dos.flush();
					    dos.writeBytes(configuracao.getPasta() + "\\" + nomeArq + "\n");
					    dos.flush();
					   	
					    

						cPed.moveToFirst();
						// Rows for one order must be adjacent in the cursor. The outer loop writes
						// the header from the current row; the inner loop then consumes every row
						// with the same PEDIDO_ID.
						while(!cPed.isAfterLast() && isProcessoOk()) 
						{					
							iPedId = cPed.getInt(cPed.getColumnIndex("PEDIDO_ID"));	
							if (idsPedidos.length()>0)
							{
								idsPedidos += ",";
							}
							idsPedidos += iPedId;
							publishProgress("Enviando pedido " + iPedId);
													
							
							tipoVenda = cPed.getString(cPed.getColumnIndex("TIPO"));
							
							// Any type other than P, O or T is sent as P. The same value also
							// picks the item prefix below.
							if (!tipoVenda.equalsIgnoreCase("P") && !tipoVenda.equalsIgnoreCase("O") && !tipoVenda.equalsIgnoreCase("T"))
							{
								tipoVenda = "P";
							}
							
							
							//------------------------------------------------------
							// Cabecalho
							//------------------------------------------------------
							arqPedidos += tipoVenda + ";"; 								
							arqPedidos += cPed.getInt(cPed.getColumnIndex("CLIFOR_ID"))+";";
							arqPedidos += cPed.getInt(cPed.getColumnIndex("FORMAPAG_ID"))+";";
							
							formatterDat		= new SimpleDateFormat("dd/MM/yyyy");
							formatterDatArq		= new SimpleDateFormat("dd/MM/yy");
							// The stored date is parsed as dd/MM/yyyy and rewritten as dd/MM/yy,
							// so only the last two year digits are sent.
							arqPedidos += formatterDatArq.format(formatterDat.parse(cPed.getString(cPed.getColumnIndex("DATA")))) + ";";
							
							// An empty forecast date is sent as the literal text null.
							if (cPed.getString(cPed.getColumnIndex("DATAPREVISAO")).length()!=0)
							{
								arqPedidos += formatterDatArq.format(formatterDat.parse(cPed.getString(cPed.getColumnIndex("DATAPREVISAO")))) + ";";
							}
							else
							{
								arqPedidos += "null;";
							}
							
							// Text fields end with a space before the semicolon, so an empty
							// observation is still sent as a one-space field.
							arqPedidos += BibGeral.fmtObsArquivo(cPed.getString(cPed.getColumnIndex("OBSERVACAOSIMPLES"))) +" ;";
							
							arqPedidos += cPed.getInt(cPed.getColumnIndex("IDINCLUSAO"))+";";
							arqPedidos += cPed.getInt(cPed.getColumnIndex("PRODSTABELAPRECO_ID"))+";";
							arqPedidos += cPed.getInt(cPed.getColumnIndex("TABELAPRECOITEM"))+";";					
							arqPedidos += "_.._";
							
							
							String[] observacoes;
							// Each non-blank line of the multi-line observation becomes its own PO
							// record after the header.
							observacoes = cPed.getString(cPed.getColumnIndex("OBSERVACAO")).split("\n");
							it=0;
							while (it < observacoes.length)
							{						
								if (observacoes[it].trim().length()>0)
								{
									arqPedidos += "PO;"; 
									arqPedidos += BibGeral.fmtObsArquivo(observacoes[it]) +" ;"; 
									arqPedidos += "_.._";
								}
								it++;
							}							
							
							// The row that supplied the header is also the first item. For an
							// order with three rows, this loop writes three item records and
							// leaves the cursor on the next order's first row.
							while(!cPed.isAfterLast() && isProcessoOk() && (iPedId == cPed.getInt(cPed.getColumnIndex("PEDIDO_ID")))) 
							{
								//------------------------------------------------------
								//Itens
								//------------------------------------------------------
								if (tipoVenda.equalsIgnoreCase("O"))
								{	
									arqPedidos += "OI;";
								} 
								else 
								{									
									if (tipoVenda.equalsIgnoreCase("T"))
									{										
										arqPedidos += "TI;";
									}
									else
									{									
										arqPedidos += "I;";
									}
								}
								
								
								arqPedidos += cPed.getInt(cPed.getColumnIndex("PROD_ID"))+";";
								arqPedidos += BibGeral.converteDoubleStringPtBr(cPed.getDouble(cPed.getColumnIndex("QUANTIDADE")))+";";
								arqPedidos += BibGeral.converteDoubleStringPtBr(cPed.getDouble(cPed.getColumnIndex("QUANTIDADEREF")))+";";
								arqPedidos += BibGeral.converteDoubleStringPtBr(cPed.getDouble(cPed.getColumnIndex("QUANTIDADEREF2")))+";";								
								arqPedidos += BibGeral.converteDoubleStringPtBr(cPed.getDouble(cPed.getColumnIndex("VALOR")))+";";
								arqPedidos += cPed.getInt(cPed.getColumnIndex("TIPOVENDAITEM"))+";";
								arqPedidos += BibGeral.fmtObsArquivo(cPed.getString(cPed.getColumnIndex("DESCSUPLEMENTAR"))) + " ;";
								arqPedidos += cPed.getInt(cPed.getColumnIndex("TABELACORITEM_ID")) + ";";
								
								String obsItem = BibGeral.fmtObsArquivo(cPed.getString(cPed.getColumnIndex("OBSITEM")));
								// Semicolons inside the item note become spaces, so the note
								// cannot add extra fields to the record.
								obsItem = obsItem.replaceAll(";", " ").trim();								
								arqPedidos += obsItem + " ;";
								arqPedidos += BibGeral.converteDoubleStringPtBr(cPed.getDouble(cPed.getColumnIndex("DESCONTOPERC"))) + ";";
								arqPedidos += BibGeral.converteDoubleStringPtBr(cPed.getDouble(cPed.getColumnIndex("DESCONTOVALOR"))) + ";";	
																	
								arqPedidos += "_.._";
								cPed.moveToNext();
							}
							
						}				        
						// All orders go as one line followed by FIM_DE_ARQUIVO. The server must
						// reply ARQUIVO_TRANSFERIDO_COM_SUCESSO; any other reply fails the run and
						// the orders are not moved.
						dos.writeBytes(arqPedidos + "\n");
						dos.flush();
					    dos.writeBytes("FIM_DE_ARQUIVO\n");
					    dos.flush();
					    
					    if ( dis.readLine().equalsIgnoreCase("ARQUIVO_TRANSFERIDO_COM_SUCESSO") )
						{
					    	publishProgress("Pedido transferido com sucesso.");
						}
						else
						{
							publishProgress("Problemas ao transferir pedido.");
							addErro("Problemas ao transferir pedido.");
						}
					    
					    dis.close();
				        dos.close();
					    socket.close();
					    socket = null;
					    
					} 
					cPed.close();
					
					if (isProcessoOk())
					{
						// idsPedidos is a comma list of every order sent, for example "12,15". The
						// orders are moved only after the server confirmed, and the commit follows
						// only if the move worked.
						processoOk = bd.moverPedidoParaEnviados(idsPedidos);
						if (isProcessoBancoOK())
						{
							bd.transacaoCommit();
							isProcessoBancoOK();
						}
					}	
					// Always ended here, committed or not. The error check below catches a failure
					// while ending the transaction.
					bd.transacaoEnd();
					if(!bd.isProcessoOk())
					{
						addErro("Erro ao terminar transacao para carregar\nos dados dos pedidos para o arquivo.\n" + bd.getMensagemErro());
					}	
				}
				else
				{
					addErro("Erro ao iniciar transacao para carregar\nos dados dos pedidos para o arquivo.\n" + bd.getMensagemErro());
				}
			}
		}
		catch (Exception e)
		{
			addErro("Erro ao enviar pedido para o servidor.");
			addErro(e.getMessage());
		}		
		finally
		{
			try { if (socket != null) socket.close(); } catch (Exception e) {}
		}
		return isProcessoOk();
	}
		
	
	/**
	 * Asks the server to regenerate its export files for the configured folder. The reply
	 * ARQUIVOS_X_GERADOS is logged, and ARQUIVOS_X_ERRO fails the run. Any other reply is ignored
	 * and the run continues.
	 */
	private boolean geraArquivos()
	{
		try
		{
			if (isProcessoOk())
			{
				String retornoServer;
				//----------------------------------------------------------------
				//Informa a geracao dos arquivos
				//----------------------------------------------------------------
				publishProgress("Aguardando a geracao de novos arquivos no servidor: 1");
				socket  = new Socket();
			   	socket.connect(socketEndereco, socketTimeout);
			   	
			    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			    DataInputStream dis = new DataInputStream(socket.getInputStream());
			    dos.writeBytes("GERAARQUIVOS" + "\n" + configuracao.getPasta() + "\\" + "\n");
			    dos.flush();
			    retornoServer = dis.readLine();
			    if (retornoServer.equalsIgnoreCase("ARQUIVOS_X_GERADOS"))
			    {
			    	publishProgress("Arquivos solicitados.");
			    }
			    else
			    {
			    	if (retornoServer.equalsIgnoreCase("ARQUIVOS_X_ERRO"))
				    {
				    	publishProgress("ERRO na geracao de novos arquivos.");
				    	addErro("ERRO na geracao de novos arquivos.");
				    }
			    }
			    
			    dis.close();
			    dos.close();
			    socket.close();
			    socket = null;				
				
			}
		}
		catch (Exception e)
		{			
			addErro("ERRO na geracao de novos arquivos.");
			addErro(e.getMessage());
		}
		finally
		{
			try { if (socket != null) socket.close(); } catch (Exception e) {}
		}
		return isProcessoOk();
	}
	
	
	/**
	 * Replaces the stored configuration with the contents of Config.txt. Inside one transaction it
	 * deletes all configurations, inserts one per valid line and also saves each to preferences.
	 * After the commit it deletes the file; when the commit is skipped the file stays for a later
	 * attempt. A missing file leaves the table untouched.
	 */
	private boolean importaConfiguracao()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Config.txt");
					if(arq.exists())
					{	
						bd.excluiConfiguracoesTodas();
						if (isProcessoBancoOK())
						{
							// One object is reused for every line. An optional column missing from
							// a line keeps the value set by the previous line.
							Configuracao 	conf = new Configuracao();
								
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  		= new BufferedReader(new InputStreamReader(fstream));
						    i=1;
						    publishProgress("CONFIGURACAO..." );
						    // i is the 1-based number of the next record to insert. It counts only
						    // inserted records, so empty or short lines do not advance it, and the
						    // "Linha" error points to accepted records, not file lines.
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");
					    			
				    				// At least nine fields are needed; shorter lines are skipped
				    				// without error. Columns 9 onward are optional and only read
				    				// when the line is long enough.
				    				if (parametro.length>=9)
				    				{
				    					conf.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					conf.setIp(parametro[1].trim());
				    					conf.setPasta(parametro[2].trim());
				    					conf.setNomeVendedor(parametro[3].trim());
				    					conf.setMostraCusto(parametro[4].trim());
				    					conf.setPermiteAlterarValor(parametro[5].trim());
				    					conf.setMostraEstoque(parametro[6].trim());
				    					conf.setSenha(parametro[7].trim());
				    					conf.setAlteraFormaPagamento(parametro[8].trim());
				    					
				    					if (parametro.length>=10)
				    					{				    					
				    						conf.setPriorizaCodigoFabricante(parametro[9].trim());
				    					}
				    					if (parametro.length>=11)
				    					{				    					
				    						conf.setMostraMargemLiq(parametro[10].trim());
				    					}
				    					conf.setMostraMargemLiq("NAO");
				    					// The stored version is always the running app's version
				    					// code, not a value from the file.
				    					conf.setVersao(String.valueOf(BibGeral.getVersaoCodigo()));
				    					
				    					if (parametro.length>=12)
				    					{				    					
				    						conf.setUsaQuantRef(parametro[11].trim());
				    					}
				    					if (parametro.length>=13)
				    					{				    					
				    						conf.setUsaQuantRef2(parametro[12].trim());
				    					}
				    					if (parametro.length>=14)
				    					{				    					
				    						conf.setNomeQuantRef(parametro[13].trim());
				    					}
				    					if (parametro.length>=15)
				    					{				    					
				    						conf.setNomeQuantRef2(parametro[14].trim());
				    					}
				    					
				    					
				    					if (parametro.length>=16)
				    					{				    					
				    						conf.setMostraTipoVda(parametro[15].trim());
				    					}
				    					if (parametro.length>=17)
				    					{				    					
				    						conf.setAlterarTabelasPreco(parametro[16].trim());
				    					}
				    					if (parametro.length>=18)
				    					{				    					
				    						conf.setPodeCadastrarClientes(parametro[17].trim());
				    					}
				    					if (parametro.length>=19)
				    					{				    					
				    						conf.setOcultarValorVenda1(parametro[18].trim());
				    					}
				    					if (parametro.length>=20)
				    					{				    					
				    						conf.setOcultarValorVenda2(parametro[19].trim());
				    					}
				    					if (parametro.length>=21)
				    					{				    					
				    						conf.setOcultarValorVenda3(parametro[20].trim());
				    					}
				    					if (parametro.length>=22)
				    					{				    					
				    						conf.setOcultarValorVenda4(parametro[21].trim());
				    					}
				    					if (parametro.length>=23)
				    					{				    					
				    						conf.setOcultarValorVenda5(parametro[22].trim());
				    					}
				    					if (parametro.length>=24)
				    					{				    					
				    						conf.setOcultarValorVenda6(parametro[23].trim());
				    					}
				    					if (parametro.length>=25)
				    					{				    					
				    						conf.setMostrarImpostos(parametro[24].trim());
				    					}
				    					
				    					if (parametro.length>=26)
				    					{				    					
				    						conf.setUrlConsultaCNPJ(parametro[25].trim());
				    					}
				    					if (parametro.length>=27)
				    					{				    					
				    						conf.setBloquearAbaixoMinimo(parametro[26].trim());
				    					}
				    					if (parametro.length>=28)
				    					{				    					
				    						conf.setAlterarTabelaItem(parametro[27].trim());
				    					}
				    					if (parametro.length>=29)
				    					{				    					
				    						conf.setPermiteDesconto(parametro[28].trim());
				    					}
				    					if (parametro.length>=30)
				    					{				    					
				    						conf.setIpiBaseSobreTotal(parametro[29].trim());
				    					}
				    					if (parametro.length>=31)
				    					{				    					
				    						// Column 30 holds the connection seconds that
				    						// doInBackground multiplies by 1000 for the socket
				    						// timeout on the next run.
				    						conf.setSegundosConexao(BibGeral.strToInt(parametro[30].trim()));
				    					}
				    					
				    					if (parametro.length>=32)
				    					{				    					
				    						conf.setEmpresaRazao(parametro[31].trim());
				    					}
				    					if (parametro.length>=33)
				    					{				    					
				    						conf.setEmpresaFantasia(parametro[32].trim());
				    					}
				    					if (parametro.length>=34)
				    					{				    					
				    						conf.setEmpresaCNPJ(parametro[33].trim());
				    					}
				    					if (parametro.length>=35)
				    					{				    					
				    						conf.setEmpresaIE(parametro[34].trim());
				    					}
				    					if (parametro.length>=36)
				    					{				    					
				    						conf.setEmpresaCidade(parametro[35].trim());
				    					}
				    					if (parametro.length>=37)
				    					{				    					
				    						conf.setEmpresaUF(parametro[36].trim());
				    					}
				    					if (parametro.length>=38)
				    					{				    					
				    						conf.setEmpresaRua(parametro[37].trim());
				    					}
				    					if (parametro.length>=39)
				    					{				    					
				    						conf.setEmpresaNumero(parametro[38].trim());
				    					}
				    					if (parametro.length>=40)
				    					{				    					
				    						conf.setEmpresaBairro(parametro[39].trim());
				    					}
				    					if (parametro.length>=41)
				    					{				    					
				    						conf.setEmpresaCEP(parametro[40].trim());
				    					}
				    					if (parametro.length>=42)
				    					{				    					
				    						conf.setEmpresaFone(parametro[41].trim());
				    					}
				    					if (parametro.length>=43)
				    					{				    					
				    						conf.setEmpresaLinkImagem(parametro[42].trim());
				    					}
				    					
			    						bd.insereConfiguracao(conf);
			    						
			    						// Preferences are written even if the database insert just
			    						// failed, because the check comes after this call.
			    						BibGeral.prefsSalvarConfiguracao(context, conf);
			    						
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	// Commit and file deletion happen only when every line imported. The
					    	// transacaoEnd below runs in both cases.
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}	
		}		
		catch (Exception e)
		{
			// The Linha value is the count of records imported so far plus one, which identifies
			// the failing record among the accepted lines.
			addErro("Erro ao importar configuracoes");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	/**
	 * Replaces all payment methods from FormaPag.txt, using the same delete, insert, commit and
	 * delete-file cycle as the other single-file imports. Lines need id, name and table. Situation
	 * and the web-loading flag are optional and, like every field, carry over from the previous
	 * line when missing.
	 */
	private boolean importaFormasPagamento()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "FormaPag.txt");
					if(arq.exists())
					{	
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiFormasPagTodas();
						if (isProcessoBancoOK())
						{
							//--------------------------
							//Cria variavel de uso
							//--------------------------
							FormaPagamento forma = new FormaPagamento();
								
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    
						    i=1;
						    publishProgress("FORMAS PAG. ..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=3)
				    				{
				    					forma.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					forma.setNome(parametro[1].trim());
				    					forma.setTabela(BibGeral.strToInt(parametro[2].trim()));
				    					if (parametro.length>=4)
				    					{
				    						forma.setSituacao(parametro[3].trim());
				    					}
				    					if (parametro.length>=5)
				    					{
				    						forma.setCarregaPalmWeb(parametro[4].trim());
				    					}
			    						bd.insereFormaPagamento(forma);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar formas de pagamento");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	/**
	 * Replaces the customer to payment-method links from FormaPagClifors.txt. Each line holds a
	 * customer id and a payment-method id, for example "120;3" links customer 120 to method 3.
	 * Extra columns are ignored, and lines with fewer than two fields are skipped.
	 */
	private boolean importaFormasPagamentoClientes()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "FormaPagClifors.txt");
					if(arq.exists())
					{	
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiFormasPagCliforTodas();
						if (isProcessoBancoOK())
						{
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    
						    i=1;
						    publishProgress("FORMAS PAG. CLIENTES..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro	= linhaArq.split(";");	
					    			int idCliente ,idFormaPagamento;
				    				if (parametro.length>=2)
				    				{
				    					idCliente 			= BibGeral.strToInt(parametro[0].trim());
				    					idFormaPagamento	= BibGeral.strToInt(parametro[1].trim());
				    					bd.insereFormaPagClifor(idCliente,idFormaPagamento);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar formas de pagamento por cliente");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	
	/**
	 * Replaces all cities from Cidades.txt. Each line needs id, name, state and the new-city flag.
	 * The single Cidade object is overwritten for every line before it is inserted.
	 */
	private boolean importaCidades()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Cidades.txt");
					if(arq.exists())
					{	
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiCidadesTodas();
						if (isProcessoBancoOK())
						{
							//--------------------------
							//Cria variavel de uso
							//--------------------------
							Cidade cidade = new Cidade();
								
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    
						    i=1;
						    publishProgress("CIDADES..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=4)
				    				{
				    					cidade.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					cidade.setNome(parametro[1].trim());
				    					cidade.setEstado(parametro[2].trim());
				    					cidade.setNova(parametro[3].trim());
			    						bd.insereCidade(cidade);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar cidades");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	
	
	/**
	 * Replaces customer groups from CliForGrupos.txt with id, name and margin. The margin goes
	 * through strToInt, so it is stored as a whole number.
	 */
	private boolean importaCliforGrupos()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliForGrupos.txt");
					if(arq.exists())
					{						
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiCliForGrupoTodos();
						if (isProcessoBancoOK())
						{
							//--------------------------
							//Cria variavel de uso
							//--------------------------
							
							CliForGrupo cliForGrupos = new CliForGrupo();
								
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    
						    i=1;
						    publishProgress("GRUPOS DE CLIENTES..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=3)
				    				{
				    					cliForGrupos.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					cliForGrupos.setNome(parametro[1].trim());
				    					cliForGrupos.setMargemLucro(BibGeral.strToInt(parametro[2].trim()));
				    					bd.insereCliForGrupo(cliForGrupos);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}
						
		catch (Exception e)
		{
			addErro("Erro ao importar Grupos de Clientes");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	
	/**
	 * Replaces all customers from ten part files, but only when all ten exist. Otherwise nothing
	 * is deleted or imported. The delete, the ten imports and the commit share one transaction,
	 * and the part files are deleted only after a successful commit. A failure in any part leaves
	 * all ten files in place.
	 */
	private boolean importaCliFors()
	{
		try
		{
			if (isProcessoOk())
			{
				if (existeArquivosCliforsTodos())
				{
					bd.transacaoStart();
					if(isProcessoBancoOK())
					{
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiCliForsTodos();
						// Each part runs only while both flags are fine, so a failed part stops
						// the remaining parts and prevents the commit.
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors01.txt","01");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors02.txt","02");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors03.txt","03");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors04.txt","04");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors05.txt","05");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors06.txt","06");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors07.txt","07");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors08.txt","08");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors09.txt","09");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaCliForsArquivo("CliFors10.txt","10");
						}
						
						
						if (isProcessoOk() && isProcessoBancoOK())
						{															
							bd.transacaoCommit();
							if (isProcessoBancoOK())
							{
								//----------------
								// Apaga arquivos
								//----------------
								File arq;						
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors01.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors02.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors03.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors04.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors05.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors06.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors07.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors08.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors09.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors10.txt"); arq.delete();					
							}
						}
						bd.transacaoEnd();
						isProcessoBancoOK();
					}
				}
			}
		}							
		catch (Exception e)
		{
			addErro("Erro ao importar clientes todos");
			addErro(e.getMessage());
		}
		return processoOk;
	}
	
	/**
	 * True only when all ten customer part files exist and no earlier error occurred. Missing
	 * files are not an error here; they just give false.
	 */
	private boolean existeArquivosCliforsTodos()
	{
		boolean resultado = false;
		try
		{
			if (isProcessoOk())
			{
				if (isProcessoBancoOK())
				{
					File arq01 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors01.txt");
					File arq02 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors02.txt");
					File arq03 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors03.txt");
					File arq04 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors04.txt");
					File arq05 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors05.txt");
					File arq06 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors06.txt");
					File arq07 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors07.txt");
					File arq08 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors08.txt");
					File arq09 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors09.txt");
					File arq10 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "CliFors10.txt");
					if(arq01.exists() && 
					   arq02.exists() && 
					   arq03.exists() && 
					   arq04.exists() && 
					   arq05.exists() && 
					   arq06.exists() && 
					   arq07.exists() && 
					   arq08.exists() && 
					   arq09.exists() && 
					   arq10.exists())
					{
						resultado = true;
					}
				}				
			}
		} 
		catch (Exception e)
		{
			addErro("Erro existeArquivosCliforsTodos");
			addErro(e.getMessage());
		}
		return resultado;
	}
	
	
	/**
	 * Loads one customer part file into the transaction opened by importaCliFors; it neither
	 * starts nor commits one. A new set of objects is created per line, so no field carries over
	 * between customers.
	 */
	private boolean importaCliForsArquivo(String arqNome,String sufixo)
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk() && isProcessoBancoOK())
			{				
				File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + arqNome);
				if(arq.exists())
				{																
					FileInputStream fstream = new FileInputStream(arq); 
				    leitor  = new BufferedReader(new InputStreamReader(fstream));
				    
				    publishProgress("CLIENTES - " + sufixo + " ..." );
				    while(leitor.ready() && isProcessoOk())
				    {
				    	String linhaArq = leitor.readLine();
				    	//--------------------------
				    	//Divide os parametros
				    	//--------------------------
				    	if (linhaArq.length()>0)
				    	{
				    		String[] parametro = linhaArq.split(";");					    			
		    				// At least twenty fields are required. Columns 1 and 17 are not read.
		    				// Columns 20 to 25 are optional extras.
		    				if (parametro.length>=20)
		    				{
		    					CliFor clifor = new CliFor();
		    					Cidade cidade =	new Cidade();
		    					FormaPagamento formaPagamento = new FormaPagamento();
		    					CliForGrupo cliForGrupo = new CliForGrupo();
		    					
		    					clifor.set_id(BibGeral.strToInt(parametro[0].trim()));
		    					clifor.setNome(parametro[2].trim());
		    					clifor.setNomeFantasia(parametro[3].trim());
		    					clifor.setRua(parametro[4].trim());
		    					clifor.setNumeroRua(parametro[5].trim());
		    					clifor.setBairro(parametro[6].trim());
		    					clifor.setCep(parametro[7].trim());
		    					clifor.setCnpj(parametro[8].trim());
		    					clifor.setInscricao(parametro[9].trim());
		    					clifor.setFone(parametro[10].trim());
		    					clifor.setCelular(parametro[11].trim());
		    					clifor.setContatoComercial(parametro[12].trim());
		    					clifor.setContatoFinanceiro(parametro[13].trim());
		    					clifor.setEmail(parametro[14].trim());
		    					clifor.setFisicaJuridica(parametro[18].trim());
		    					
		    					
		    					
		    					// An empty payment-method or city column becomes id 0 instead of
		    					// being passed to strToInt.
		    					if (parametro[15].trim().length()>0)
		    					{
		    						formaPagamento.set_id(BibGeral.strToInt(parametro[15].trim()));
		    					}
		    					else
		    					{
		    						formaPagamento.set_id(0);
		    					}
		    					clifor.setFormaPagamento(formaPagamento);
		    					
		    					if (parametro[16].trim().length()>0)
		    					{
		    						cidade.set_id(BibGeral.strToInt(parametro[16].trim()));

		    					}
		    					else
		    					{
		    						cidade.set_id(0);
		    					}
		    					clifor.setCidade(cidade);
		    					
		    					if (parametro.length>=20)
		    					{
		    						clifor.setTabelaAuxiliar(BibGeral.strToInt(parametro[19].trim()));
		    					}
		    					else
		    					{
		    						clifor.setTabelaAuxiliar(0);
		    					}
		    					
		    					if (parametro.length>=21)
		    					{
		    						clifor.setTabelaAuxiliar2(BibGeral.strToInt(parametro[20].trim()));
		    					}
		    					else
		    					{
		    						clifor.setTabelaAuxiliar2(0);
		    					}
		    					
		    					if (parametro.length>=22)
		    					{
		    						cliForGrupo.set_id(BibGeral.strToInt(parametro[21].trim()));
		    					}
		    					else
		    					{
		    						cliForGrupo.set_id(0);
		    					}
		    					clifor.setCliForGrupo(cliForGrupo);
		    					
		    					if (parametro.length>=23)
		    					{
		    						clifor.setEmailFinanceiro(parametro[22].trim());
		    					}
		    					
		    					if (parametro.length>=24)
		    					{
		    						clifor.setSituacaoTributaria(parametro[23].trim());
		    					}
		    					
		    					if (parametro.length>=25)
		    					{
		    						clifor.setSituacao(parametro[24].trim());
		    					}
		    					
		    					if (parametro.length>=26)
		    					{
		    						clifor.setTabelaCliente(BibGeral.strToInt(parametro[25].trim()));
		    					}
		    					
		    					bd.insereCliFor(clifor);
	    						if (isProcessoBancoOK())
	    						{
	    							i++;
	    						}
		    				}
				    	}
				    }
			    	leitor.close();
			    	isProcessoBancoOK();			    	
		    	}
			}
		}							
		catch (Exception e)
		{
			addErro("Erro ao importar clientes arq - "+sufixo);
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	
	/**
	 * Replaces product groups from ProdGrupos.txt, using id and name from each line of at least
	 * two fields. A new ProdGrupo is created for each line.
	 */
	private boolean importaGrupos()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "ProdGrupos.txt");
					if(arq.exists())
					{						
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiGruposTodos();
						if (isProcessoBancoOK())
						{
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    i=1;
						    publishProgress("GRUPOS..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=2)
				    				{
				    					ProdGrupo grupo = new ProdGrupo();
				    					grupo.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					grupo.setNome(parametro[1].trim());
				    					
			    						bd.insereProdgrupo(grupo);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar grupos");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	
	/**
	 * Replaces subgroups from ProdSubGrupos.txt. Each line holds the subgroup id, its parent group
	 * id and the name.
	 */
	private boolean importaSubgrupos()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "ProdSubGrupos.txt");
					if(arq.exists())
					{						
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiSubGruposTodos();
						if(isProcessoBancoOK())
						{
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    i=1;
						    publishProgress("SUBGRUPOS..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=3)
				    				{
				    					ProdSubgrupo subgrupo = new ProdSubgrupo();
				    					subgrupo.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					subgrupo.setProdGrupoId(BibGeral.strToInt(parametro[1].trim()));
				    					subgrupo.setNome(parametro[2].trim());
				    					
			    						bd.insereProdSubgrupo(subgrupo);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar Subgrupos");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	
	/**
	 * Same all-or-nothing rule as importaCliFors, applied to the ten product part files. The
	 * delete, all parts and the commit run in one transaction, and the part files are removed only
	 * after the commit succeeds.
	 */
	private boolean importaProdutos()
	{
		try
		{
			if (isProcessoOk())
			{
				if (existeArquivosProdsTodos())
				{
					bd.transacaoStart();
					if(isProcessoBancoOK())
					{
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiProdutosTodos();
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods01.txt","01");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods02.txt","02");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods03.txt","03");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods04.txt","04");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods05.txt","05");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods06.txt","06");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods07.txt","07");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods08.txt","08");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods09.txt","09");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaProdutosArquivo("Prods10.txt","10");
						}
						
						
						if (isProcessoOk() && isProcessoBancoOK())
						{															
							bd.transacaoCommit();
							if (isProcessoBancoOK())
							{
								//----------------
								// Apaga arquivos
								//----------------
								File arq;						
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods01.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods02.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods03.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods04.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods05.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods06.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods07.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods08.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods09.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods10.txt"); arq.delete();					
							}
						}
						bd.transacaoEnd();
						isProcessoBancoOK();
					}
				}
			}
		}							
		catch (Exception e)
		{
			addErro("Erro ao importar produtos todos");
			addErro(e.getMessage());
		}
		return processoOk;
	}
	
	/**
	 * True only when all ten product part files exist and no earlier error occurred.
	 */
	private boolean existeArquivosProdsTodos()
	{
		boolean resultado = false;
		try
		{
			if (isProcessoOk())
			{
				if (isProcessoBancoOK())
				{
					File arq01 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods01.txt");
					File arq02 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods02.txt");
					File arq03 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods03.txt");
					File arq04 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods04.txt");
					File arq05 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods05.txt");
					File arq06 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods06.txt");
					File arq07 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods07.txt");
					File arq08 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods08.txt");
					File arq09 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods09.txt");
					File arq10 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Prods10.txt");
					if(arq01.exists() && 
					   arq02.exists() && 
					   arq03.exists() && 
					   arq04.exists() && 
					   arq05.exists() && 
					   arq06.exists() && 
					   arq07.exists() && 
					   arq08.exists() && 
					   arq09.exists() && 
					   arq10.exists())
					{
						resultado = true;
					}
				}				
			}
		} 
		catch (Exception e)
		{
			addErro("Erro existeArquivosProdsTodos");
			addErro(e.getMessage());
		}
		return resultado;
	}
	
	
	/**
	 * Loads one product part file into the transaction opened by importaProdutos. Lines need at
	 * least 23 fields. Columns 23 to 31 are optional extras, such as NCM code, colour table,
	 * markup, reserved and available stock, image link, barcodes and minimum value.
	 */
	private boolean importaProdutosArquivo(String arqNome,String sufixo)
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk() && isProcessoBancoOK())
			{				
				File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + arqNome);
				if(arq.exists())
				{						
					FileInputStream fstream = new FileInputStream(arq); 
				    leitor  = new BufferedReader(new InputStreamReader(fstream));
				    
				    i=1;
				    publishProgress("PRODUTOS - " + sufixo + " ..." );
				    while(leitor.ready() && isProcessoOk())
				    {
				    	String linhaArq = leitor.readLine();
				    	//--------------------------
				    	//Divide os parametros
				    	//--------------------------
				    	if (linhaArq.length()>0)
				    	{
				    		String[] parametro = linhaArq.split(";");					    			
		    				if (parametro.length>=23)
		    				{
		    					Produto produto = new Produto();
		    					ProdGrupo grupo = new ProdGrupo();
			    				ProdSubgrupo subgrupo = new ProdSubgrupo();
		    					
		    					// Column 2 is the group id. It is set on both the group and the
		    					// subgroup, and column 15 gives the subgroup id.
		    					grupo.set_id(BibGeral.strToInt(parametro[2].trim()));
		    					subgrupo.set_id(BibGeral.strToInt(parametro[15].trim()));
		    					subgrupo.setProdGrupoId(BibGeral.strToInt(parametro[2].trim()));
		    					
		    					
		    					produto.set_id(BibGeral.strToInt(parametro[0].trim()));
		    					produto.setNome(parametro[1].trim());
		    					produto.setProdGrupo(grupo);
		    					produto.setProdSubgrupo(subgrupo);
		    					produto.setUnidade(parametro[3].trim());
		    					// Double.parseDouble needs a dot decimal separator, for example
		    					// 12.50. A comma value throws, which fails this part, and with it
		    					// the whole product import.
		    					produto.setPesoLiquido1(Double.parseDouble(parametro[4].trim()));
		    					produto.setPesoLiquido2(Double.parseDouble(parametro[5].trim()));
		    					produto.setVlrCusto(Double.parseDouble(parametro[6].trim()));
		    					produto.setVlrVenda1(Double.parseDouble(parametro[7].trim()));
		    					produto.setVlrVenda2(Double.parseDouble(parametro[8].trim()));
		    					produto.setVlrVenda3(Double.parseDouble(parametro[9].trim()));
		    					produto.setVlrVenda4(Double.parseDouble(parametro[10].trim()));
		    					produto.setVlrVenda5(Double.parseDouble(parametro[11].trim()));
		    					produto.setVlrVenda6(Double.parseDouble(parametro[12].trim()));
		    					produto.setEstoque(Double.parseDouble(parametro[13].trim()));
		    					produto.setCodigoFabricante(parametro[14].trim());
		    					
		    					produto.setCodigoMda(parametro[16].trim());
		    					produto.setCodigoFiname(parametro[17].trim());
		    					
		    					produto.setAplicacao(parametro[18].trim());
		    					produto.setReferencia(parametro[19].trim());
		    					produto.setMarca(parametro[20].trim());
		    					produto.setModelo(parametro[21].trim());
		    					produto.setCor(parametro[22].trim());
		    					
		    					if (parametro.length>23)
		    					{
		    						produto.setCodigoNcm(BibGeral.strToInt(parametro[23].trim()));
		    					}
		    					if (parametro.length>24)
		    					{
		    						produto.setTabelaCor(BibGeral.strToInt(parametro[24].trim()));
		    					}
		    					if (parametro.length>25)
		    					{
		    						produto.setPercentualMarkup(Double.parseDouble(parametro[25].trim()));
		    					}	
		    					if (parametro.length>26)
		    					{		    					
		    						produto.setEstoqueReservado(Double.parseDouble(parametro[26].trim()));		    					
		    					}	
		    					if (parametro.length>27)
		    					{		    					
		    						produto.setEstoqueDisponivel(Double.parseDouble(parametro[27].trim()));		    					
		    					}	
		    					if (parametro.length>28)
		    					{		    					
		    						// The image link stored here is what importaImagens later
		    						// reads as LINKIMAGEM to download product pictures.
		    						produto.setLinkImagem(parametro[28].trim());		    					
		    					}	
		    					if (parametro.length>29)
		    					{		    					
		    						produto.setCodigoBarra(parametro[29].trim());		    					
		    					}	
		    					if (parametro.length>30)
		    					{		    					
		    						produto.setCodigoGtin(parametro[30].trim());		    					
		    					}	
		    					if (parametro.length>31)
		    					{		    					
		    						produto.setValorMinimo(Double.parseDouble(parametro[31].trim()));		    					
		    					}	
		    					bd.insereProduto(produto);
	    						if (isProcessoBancoOK())
	    						{
	    							i++;
	    						}
		    				}
				    	}
				    }
			    	leitor.close();
			    	isProcessoBancoOK();
				}	
			}
		}
		catch (Exception e)
		{
			addErro("Erro ao importar produtos arq - " + sufixo);
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;	
	}
	
	
	/**
	 * Replaces financial entries from Financeiro.txt. Each line of at least six fields holds
	 * customer id, number, issue date, due date, value and inclusion date. Dates go through
	 * BibGeral.stringParaData, and the value must use a dot decimal.
	 */
	private boolean importaFinanceiros()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Financeiro.txt");
					if(arq.exists())
					{						
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiFinanceirosTodos();
						if (isProcessoBancoOK())
						{
							//--------------------------
							//Cria variavel de uso
							//--------------------------
							Financeiro financ = new Financeiro();
								
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    
						    i=1;
						    publishProgress("FINANCEIROS..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=6)
				    				{
				    					financ.setCliFor_id(BibGeral.strToInt(parametro[0].trim()));  
				    					financ.setNumero(parametro[1].trim());
				    					financ.setDataEmissao(BibGeral.stringParaData(parametro[2].trim()));
				    					financ.setDataVencimento(BibGeral.stringParaData(parametro[3].trim()));
				    					financ.setValor(Double.parseDouble(parametro[4].trim()));
				    					financ.setDataInclusao(BibGeral.stringParaData(parametro[5].trim()));
				    					bd.insereFinanceiro(financ);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}		
		catch (Exception e)
		{
			addErro("Erro ao importar Financeiros");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	
	
	
	
	
	/**
	 * Replaces the price-table headers from TabPrecosCab.txt, using id and description from each
	 * line of at least two fields.
	 */
	private boolean importaTabelasPrecoCab()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecosCab.txt");
					if(arq.exists())
					{						
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiTabelaPrecosCabTodos();
						if (isProcessoBancoOK())
						{
							//--------------------------
							//Cria variavel de uso
							//--------------------------
							ProdTabelaPrecoCab tab = new ProdTabelaPrecoCab();
								
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    
						    i=1;
						    publishProgress("TABELA DE PRECOS CABECALHO..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=2)
				    				{
				    					tab.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					tab.setDescricao(parametro[1].trim());
			    						bd.insereProdTabelaPrecoCab(tab);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar Tabelas de Preco Cabecalho");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	/**
	 * Same all-or-nothing rule as the other split imports, for the ten price-table part files. The
	 * delete, all parts and the commit share one transaction.
	 */
	private boolean importaTabelasPreco()
	{
		try
		{
			if (isProcessoOk())
			{
				if (existeArquivosTabPrecoTodos())
				{
					bd.transacaoStart();
					if(isProcessoBancoOK())
					{
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiTabelaPrecosTodos();
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos01.txt","01");
						}
						
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos02.txt","02");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos03.txt","03");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos04.txt","04");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos05.txt","05");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos06.txt","06");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos07.txt","07");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos08.txt","08");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos09.txt","09");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaTabelasPrecoArquivo("TabPrecos10.txt","10");
						}
						
						
						if (isProcessoOk() && isProcessoBancoOK())
						{															
							bd.transacaoCommit();
							if (isProcessoBancoOK())
							{
								//----------------
								// Apaga arquivos
								//----------------
								File arq;						
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos01.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos02.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos03.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos04.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos05.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos06.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos07.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos08.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos09.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos10.txt"); arq.delete();					
							}
						}
						bd.transacaoEnd();
						isProcessoBancoOK();
					}
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar tabelas de pre\u00c3\u00a7os todas");
			addErro(e.getMessage());
		}
		return processoOk;
	}
	
	/**
	 * True only when all ten price-table part files exist and no earlier error occurred.
	 */
	private boolean existeArquivosTabPrecoTodos()
	{
		boolean resultado = false;
		try
		{
			if (isProcessoOk())
			{
				if (isProcessoBancoOK())
				{
					File arq01 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos01.txt");
					File arq02 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos02.txt");
					File arq03 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos03.txt");
					File arq04 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos04.txt");
					File arq05 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos05.txt");
					File arq06 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos06.txt");
					File arq07 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos07.txt");
					File arq08 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos08.txt");
					File arq09 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos09.txt");
					File arq10 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabPrecos10.txt");
					if(arq01.exists() && 
					   arq02.exists() && 
					   arq03.exists() && 
					   arq04.exists() && 
					   arq05.exists() && 
					   arq06.exists() && 
					   arq07.exists() && 
					   arq08.exists() && 
					   arq09.exists() && 
					   arq10.exists())
					{
						resultado = true;
					}
				}				
			}
		} 
		catch (Exception e)
		{
			addErro("Erro existeArquivosTabPrecoTodos");
			addErro(e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Loads one price-table part file into the caller's transaction. Lines need id, table id,
	 * product id and six sale values.
	 */
	private boolean importaTabelasPrecoArquivo(String arqNome,String sufixo)
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk() && isProcessoBancoOK())
			{				
				File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + arqNome);
				if(arq.exists())
				{						
					FileInputStream fstream = new FileInputStream(arq); 
				    leitor  = new BufferedReader(new InputStreamReader(fstream));
				    
				    i=1;
				    publishProgress("TABELA DE PRECOS - " + sufixo + " ..." );
				    while(leitor.ready() && isProcessoOk())
				    {
				    	String linhaArq = leitor.readLine();
				    	//--------------------------
				    	//Divide os parametros
				    	//--------------------------
				    	if (linhaArq.length()>0)
				    	{
				    		String[] parametro = linhaArq.split(";");					    			
		    				if (parametro.length>=9)
		    				{
		    					ProdTabelaPreco tab = new ProdTabelaPreco();
		    					
		    					tab.set_id(BibGeral.strToInt(parametro[0].trim()));
		    					tab.setTabelaPreco_id(BibGeral.strToInt(parametro[1].trim()));
		    					tab.setProd_id(BibGeral.strToInt(parametro[2].trim()));
		    					tab.setVlrVenda1(Double.parseDouble(parametro[3].trim()));
		    					tab.setVlrVenda2(Double.parseDouble(parametro[4].trim()));
		    					tab.setVlrVenda3(Double.parseDouble(parametro[5].trim()));
		    					tab.setVlrVenda4(Double.parseDouble(parametro[6].trim()));
		    					tab.setVlrVenda5(Double.parseDouble(parametro[7].trim()));
		    					tab.setVlrVenda6(Double.parseDouble(parametro[8].trim()));
		    					
		    					
		    					// Columns 9 to 14 are six ST percentages and columns 15 to 20 are
		    					// six IPI percentages, each read only when the line reaches it.
		    					// Missing ones are left at the new object's defaults.
		    					if (parametro.length>=10)
		    					{
		    						tab.setPercST1(Double.parseDouble(parametro[9].trim()));
		    					}
		    					if (parametro.length>=11)
		    					{
		    						tab.setPercST2(Double.parseDouble(parametro[10].trim()));
		    					}
		    					if (parametro.length>=12)
		    					{
		    						tab.setPercST3(Double.parseDouble(parametro[11].trim()));
		    					}
		    					if (parametro.length>=13)
		    					{
		    						tab.setPercST4(Double.parseDouble(parametro[12].trim()));
		    					}
		    					if (parametro.length>=14)
		    					{
		    						tab.setPercST5(Double.parseDouble(parametro[13].trim()));
		    					}
		    					if (parametro.length>=15)
		    					{
		    						tab.setPercST6(Double.parseDouble(parametro[14].trim()));
		    					}
		    					
		    					
		    					
		    					if (parametro.length>=16)
		    					{
		    						tab.setPercIPI1(Double.parseDouble(parametro[15].trim()));
		    					}
		    					if (parametro.length>=17)
		    					{
		    						tab.setPercIPI2(Double.parseDouble(parametro[16].trim()));
		    					}
		    					if (parametro.length>=18)
		    					{
		    						tab.setPercIPI3(Double.parseDouble(parametro[17].trim()));
		    					}
		    					if (parametro.length>=19)
		    					{
		    						tab.setPercIPI4(Double.parseDouble(parametro[18].trim()));
		    					}
		    					if (parametro.length>=20)
		    					{
		    						tab.setPercIPI5(Double.parseDouble(parametro[19].trim()));
		    					}
		    					if (parametro.length>=21)
		    					{
		    						tab.setPercIPI6(Double.parseDouble(parametro[20].trim()));
		    					}
		    					
		    					
		    					bd.insereProdTabelaPreco(tab);
	    						if (isProcessoBancoOK())
	    						{
	    							i++;
	    						}
		    				}
				    	}
				    }
			    	leitor.close();
			    	isProcessoBancoOK();
				}	
			}
		}
		catch (Exception e)
		{
			addErro("Erro ao importar Tabelas de Preco arq - " + sufixo);
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;	
	}
	
	
	/**
	 * Replaces colour-table entries from TabCor.txt. Each line holds entry id, colour-table id and
	 * name.
	 */
	private boolean importaTabelasCor()
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "TabCor.txt");
					if(arq.exists())
					{						
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiTabelaCorTodos();
						if (isProcessoBancoOK())
						{
							//--------------------------
							//Cria variavel de uso
							//--------------------------
							ProdTabelaCor tab = new ProdTabelaCor();
								
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    
						    i=1;
						    publishProgress("TABELA DE COR..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=3)
				    				{
				    					tab.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					tab.setTabelaCor_id(BibGeral.strToInt(parametro[1].trim()));
				    					tab.setNome(parametro[2].trim());
			    						bd.insereProdTabelaCor(tab);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar Tabelas de Cores");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	
	/**
	 * Same all-or-nothing rule for the ten history part files. If any of them is missing, the
	 * history table is not deleted or changed.
	 */
	private boolean importaHistoricos()
	{
		try
		{
			if (isProcessoOk())
			{
				if (existeArquivosHistoricosTodos())
				{
					bd.transacaoStart();
					if(isProcessoBancoOK())
					{
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiHistoricosTodos();
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico01.txt","01");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico02.txt","02");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico03.txt","03");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico04.txt","04");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico05.txt","05");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico06.txt","06");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico07.txt","07");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico08.txt","08");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico09.txt","09");
						}
						if (isProcessoOk() && isProcessoBancoOK())
						{
							importaHistoricosArquivo("Historico10.txt","10");
						}
						
						
						if (isProcessoOk() && isProcessoBancoOK())
						{															
							bd.transacaoCommit();
							if (isProcessoBancoOK())
							{
								//----------------
								// Apaga arquivos
								//----------------
								File arq;						
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico01.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico02.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico03.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico04.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico05.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico06.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico07.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico08.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico09.txt"); arq.delete();					
								arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico10.txt"); arq.delete();					
							}
						}
						bd.transacaoEnd();
						isProcessoBancoOK();
					}
				}
			}
		}							
		catch (Exception e)
		{
			addErro("Erro ao importar produtos todos");
			addErro(e.getMessage());
		}
		return processoOk;
	}
	
	/**
	 * True only when all ten history part files exist and no earlier error occurred.
	 */
	private boolean existeArquivosHistoricosTodos()
	{
		boolean resultado = false;
		try
		{
			if (isProcessoOk())
			{
				if (isProcessoBancoOK())
				{
					File arq01 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico01.txt");
					File arq02 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico02.txt");
					File arq03 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico03.txt");
					File arq04 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico04.txt");
					File arq05 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico05.txt");
					File arq06 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico06.txt");
					File arq07 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico07.txt");
					File arq08 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico08.txt");
					File arq09 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico09.txt");
					File arq10 = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "Historico10.txt");
					if(arq01.exists() && 
					   arq02.exists() && 
					   arq03.exists() && 
					   arq04.exists() && 
					   arq05.exists() && 
					   arq06.exists() && 
					   arq07.exists() && 
					   arq08.exists() && 
					   arq09.exists() && 
					   arq10.exists())
					{
						resultado = true;
					}
				}				
			}
		} 
		catch (Exception e)
		{
			addErro("Erro existeArquivosHistoricosTodos");
			addErro(e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Loads one history part file into the caller's transaction. Lines need at least eight fields.
	 * Order id and payment-method id are optional columns 8 and 9.
	 */
	private boolean importaHistoricosArquivo(String arqNome,String sufixo)
	{
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk() && isProcessoBancoOK())
			{				
				File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + arqNome);
				if(arq.exists())
				{						
					FileInputStream fstream = new FileInputStream(arq); 
				    leitor  = new BufferedReader(new InputStreamReader(fstream));
				    
				    i=1;
				    publishProgress("HISTORICOS - " + sufixo + " ..." );
				    while(leitor.ready() && isProcessoOk())
				    {
				    	String linhaArq = leitor.readLine();
				    	//--------------------------
				    	//Divide os parametros
				    	//--------------------------
				    	if (linhaArq.length()>0)
				    	{
				    		String[] parametro = linhaArq.split(";");					    			
		    				if (parametro.length>=8)
		    				{
		    					Historico hist = new Historico();
		    					CliFor clifor = new CliFor();
		    					Produto produto = new Produto();
		    					
		    					hist.set_id(BibGeral.strToInt(parametro[0].trim()));
		    					clifor.set_id(BibGeral.strToInt(parametro[1].trim()));
		    					hist.setCliFor(clifor);
		    					hist.setData(BibGeral.stringParaData(parametro[2].trim()));
		    					produto.set_id(BibGeral.strToInt(parametro[3].trim()));
		    					hist.setProduto(produto);
		    					hist.setQuantidade(Double.parseDouble(parametro[4].trim()));
		    					hist.setValor(Double.parseDouble(parametro[5].trim()));
		    					// valor usado quando o total vem vazio no arquivo
		    					hist.setTotal(BibGeral.ZeroAbsoluto);
		    					
		    					// The total column is expected in pt-BR form. "1.234,56" first
		    					// loses its dots, giving "1234,56", and the comma then becomes a
		    					// dot, giving 1234.56. Quantity and unit value above go straight
		    					// to parseDouble and need a dot decimal.
		    					String valor	= parametro[6].trim(); 
		    					if (valor.length()>0)
		    					{
		    						if (valor.indexOf(".")>0)
		    						{
		    							valor = valor.replace(".", "");	
		    						}
		    						if (valor.indexOf(",")>0)
		    						{
		    							valor = valor.replaceAll(",", ".");	
		    						}
		    						hist.setTotal(Double.parseDouble(valor));
		    					}
		    					
		    					hist.setDescSuplementar(parametro[7].trim());
		    					if (parametro.length>=9)
		    					{
		    						hist.setPedvenda_Id(BibGeral.strToInt(parametro[8].trim()));
		    					}
		    					
		    					if (parametro.length>=10)
		    					{
		    						hist.setFormaPag_Id(BibGeral.strToInt(parametro[9].trim()));
		    					}

		    					bd.insereHistorico(hist);
	    						if (isProcessoBancoOK())
	    						{
	    							i++;
	    						}
		    				}
				    	}
				    }
			    	leitor.close();
			    	isProcessoBancoOK();
				}	
			}
		}
		catch (Exception e)
		{
			addErro("Erro ao importar Historicos arq - " + sufixo);
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;	
	}

	/**
	 * Downloads the image of every product whose LINKIMAGEM is not blank into PATHIMAGENS. It
	 * returns how many downloads succeeded, or -1 on an exception. Failed downloads are logged but
	 * not counted, and the run is not marked as failed.
	 */
	private int importaImagens()
	{
		int qtosImportados = 0;
		String nomeImagem = "";
		try
		{
			if (isProcessoOk())
			{
					// The transaction only surrounds the read of image links; it is ended without
					// a commit because nothing is written.
					bd.transacaoStart();
					if(isProcessoBancoOK())
					{
						//--------------------------
						// loop
						//--------------------------
						Cursor c = bd.listarImagensProdutosTodas();
						if (c.getCount()>0)
						{
							c.moveToFirst();
							
							while(!c.isAfterLast() && isProcessoOk())
						    {
								nomeImagem = c.getString(c.getColumnIndex("LINKIMAGEM")).trim();
								if (nomeImagem.length()>0)
								{
									// The local name is the text after the last backslash in the
									// server path. For "fotos\p1.jpg" that is "p1.jpg". A path
									// with no backslash gives index -1, so the whole text is used.
									int iBarras = nomeImagem.lastIndexOf("\\"); 
									String nomeArq = nomeImagem.substring(iBarras+1);
									
									File arqImagem = new File(BibGeral.pathPadrao("PATHIMAGENS") + nomeArq);
									boolean baixarImagem = true;
									// Existing local files are skipped only when
									// ignorarImagensExistentes is false. With the default true,
									// every image is downloaded again and overwritten.
									if (isIgnorarImagensExistentes()==false)
									{
										if (arqImagem.exists())
										{
											baixarImagem = false;
										}
									}
									
									if (baixarImagem)
									{
										if (lerArquivoServidorBytes_Imagem(nomeImagem, nomeArq, BibGeral.pathPadrao("PATHIMAGENS"), true, true))
										{
											qtosImportados++;
										}
									}
								}
								c.moveToNext();
						    }
						}
						c.close();
						bd.transacaoEnd();
						isProcessoBancoOK();
					}
			}
		} 
		catch (Exception e)
		{
			qtosImportados = -1;
			addErro("Erro ao importar Imagens " + nomeImagem);
			addErro(e.getMessage());
		}
		return qtosImportados;
	}
	
	
	//////////////////////////////////////////////////////////////////////////////// ENVIA NOVOS CLIENTES -- INICIO
	private int enviarNovosClientes()
	{
		// Sends every customer returned by retornaCursorClientesNovosArquivo as one payload in a
		// server file named CLI_ plus the timestamp with extension .cli. It returns how many
		// customers were written, which doInBackground uses to decide whether to fetch the code
		// return file. An exception resets the count to 0, so that step is skipped.
		int qtosClientesNovos = 0;
		try
		{
			if (isProcessoOk())
			{
				publishProgress("Enviando novos clientes...");
				bd.transacaoStart();
				if (bd.isProcessoOk())
				{
					Cursor  cursor;
					cursor = bd.retornaCursorClientesNovosArquivo();
					if (cursor.getCount()>0)
					{
						int iCliId;
						String arqCliFor, nomeArq;
						
						nomeArq = "CLI_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + ".cli";
						arqCliFor = "";
						socket  = new Socket();
					   	socket.connect(socketEndereco, socketTimeout);						
					    DataInputStream  dis = new DataInputStream(socket.getInputStream());			        			       
					    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					    dos.writeBytes("CLIENTESANDROID" + "\n");
					    dos.flush();
					    dos.writeBytes(configuracao.getPasta() + "\\" + nomeArq + "\n");
					    dos.flush();

					    cursor.moveToFirst();
						while(!cursor.isAfterLast() && isProcessoOk()) 
						{					
							// Each record starts with local id, group, city, payment method and
							// price table, followed by the text fields and the inclusion id. Every
							// field ends in a semicolon and each record ends with _.._. Text
							// columns pass through BibGeral.strParaArq.
							iCliId = cursor.getInt(cursor.getColumnIndex("_id"));
							publishProgress("Enviando novos clientes " + iCliId);
							qtosClientesNovos++;

							arqCliFor += iCliId;
							arqCliFor += ";";
							// GRUPO_ID
							arqCliFor += cursor.getInt(cursor.getColumnIndex("CLIFORGRUPO_ID"));
							arqCliFor += ";";
							// CIDADE_ID
							arqCliFor += cursor.getInt(cursor.getColumnIndex("CIDADE_ID"));
							arqCliFor += ";";
							// FORMAPAG_ID
							arqCliFor += cursor.getInt(cursor.getColumnIndex("FORMAPAG"));
							arqCliFor += ";";
							// PRODSTABELAPRECO_ID
							arqCliFor += cursor.getInt(cursor.getColumnIndex("PRODSTABELAPRECO_ID"));
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"NOME");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"NOMEFANTASIA");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"RUA");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"NUMERORUA");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"BAIRRO");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"CEP");
		    				arqCliFor += ";";
			    			arqCliFor += BibGeral.strParaArq(cursor,"FISICAJURIDICA");
			    			arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"CNPJ");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"IE");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"FONE");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"CELULAR");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"EMAIL");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"CONTATOCOM");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"CONTATOFIN");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"OBSERVACAO");
							arqCliFor += ";";
							arqCliFor += cursor.getInt(cursor.getColumnIndex("IDINCLUSAO"));
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"SITUACAOTRIBUTARIA");
							arqCliFor += ";";
							arqCliFor += BibGeral.strParaArq(cursor,"EMAILFINANCEIRO");
							arqCliFor += ";";

							arqCliFor += "_.._";
							
							cursor.moveToNext();
						}					        
						// The whole batch is one line followed by FIM_DE_ARQUIVO_CLI. Only the
						// reply ARQUIVO_TRANSFERIDO_COM_SUCESSO_CLI counts as success. Any other
						// reply fails the run but keeps the count.
						dos.writeBytes(arqCliFor + "\n");
						dos.flush();
					    dos.writeBytes("FIM_DE_ARQUIVO_CLI\n");
					    dos.flush();
					    
					    if ( dis.readLine().equalsIgnoreCase("ARQUIVO_TRANSFERIDO_COM_SUCESSO_CLI") )
						{
					    	publishProgress("Novos clientes enviados...");
						}
						else
						{
							publishProgress("Problemas ao enviar novos clientes.");
			    			addErro("Problemas ao enviar novos clientes.");
						}
					    
					    cursor.close();
					    // The commit happens only after the server confirmed. Since this method
					    // only reads customers, the transaction holds no changes of its own.
					    if (isProcessoOk() && isProcessoBancoOK())
					    {
					    	bd.transacaoCommit();
					    	isProcessoBancoOK();
					    }
					    dis.close();
				        dos.close();
					    socket.close();
					    socket = null;
					    
					} 
					bd.transacaoEnd();
					if(!bd.isProcessoOk())
					{
						addErro("Erro ao terminar transacao para carregar\nos dados dos clientes novos para o arquivo.\n" + bd.getMensagemErro());
					}	
				}
				else
				{
					addErro("Erro ao iniciar transacao para carregar\nos dados dos clientes novos para o arquivo.\n" + bd.getMensagemErro());
				}
			}
		}
		catch (Exception e)
		{
			qtosClientesNovos = 0;
			addErro("Erro ao enviar novos clientes para o servidor.");
			addErro(e.getMessage());
		}		
		finally
		{
			try { if (socket != null) socket.close(); } catch (Exception e) {}
		}
		return qtosClientesNovos;
	}
//////////////////////////////////////////////////////////////////////////////// ENVIA NOVOS CLIENTES -- FIM

	//////////////////////////////////////////////////////////////////////////////// ALTERA CODIGO DE CLIENTES IMPORTADOS -- INICIO
	private boolean alteraCodigosClientesImportados()
	{
		// Applies the server's code return file ClientesRetorno.ILC. Each line maps a local
		// customer code to the code the server assigned, and each pair goes to
		// bd.alteraCodigoClienteImportado inside one transaction. After a successful commit the
		// file is deleted.
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "ClientesRetorno.ILC");
					if(arq.exists())
					{	
						FileInputStream fstream = new FileInputStream(arq); 
					    leitor  = new BufferedReader(new InputStreamReader(fstream));
					    
					    i=1;
					    publishProgress("Atualizando clientes..." );
					    while(leitor.ready() && isProcessoOk())
					    {
					    	String linhaArq = leitor.readLine();
					    	//--------------------------
					    	//Divide os parametros
					    	//--------------------------
					    	if (linhaArq.length()>0)
					    	{
					    		String[] parametro = linhaArq.split(";");					    			
			    				if (parametro.length>=2)
			    				{
			    					int codigoAnterior = BibGeral.strToInt(parametro[0].trim());
			    					int codigoAtual = BibGeral.strToInt(parametro[1].trim());
			    					
			    					// The old code must be negative and the new one positive. For
			    					// example, "-3;1045" replaces local code -3 with 1045. A pair
			    					// like "5;1045" is reported as an error, which stops the loop
			    					// and prevents the commit.
			    					if (codigoAnterior<0 && codigoAtual>0)
			    					{				    					
			    						bd.alteraCodigoClienteImportado(codigoAnterior, codigoAtual);
			    						if (!bd.isProcessoOk())
						    			{
						    				addErro("Erro ao atualizar clientes.");
						    				addErro("Anterior: " + codigoAnterior);
						    				addErro("Atual   : " + codigoAtual);
						    				addErro(bd.getMensagemErro());
						    			}
			    					}
			    					else
			    					{
			    						addErro("Erro com codigos de clientes.");
			    						addErro("Anterior: " + codigoAnterior);
			    						addErro("Atual   : " + codigoAtual);
			    					}

		    						if (isProcessoBancoOK())
		    						{
		    							i++;
		    						}
			    				}
					    	}
					    }
				    	leitor.close();
				    	
				    	if (isProcessoOk())
				    	{
				    		bd.transacaoCommit();
				    		if (isProcessoBancoOK())
							{
								//--------------------------
								//Apaga arquivo
								//--------------------------
						    	arq.delete();	
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		} 
		catch (Exception e)
		{
			addErro("Erro alteraCodigosClientesImportados()");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}
	//////////////////////////////////////////////////////////////////////////////// ALTERA CODIGO DE CLIENTES IMPORTADOS -- FIM 
	
	
	
	private boolean importaProdCodBarrasAdic()
	{
		// Replaces additional product barcodes from ProdBarras.txt. Each line holds id, product id
		// and barcode; it uses the same delete, insert, commit and delete-file cycle as the other
		// single-file imports.
		int i = 1;
		BufferedReader leitor = null;
		try
		{
			if (isProcessoOk())
			{
				bd.transacaoStart();
				if(isProcessoBancoOK())
				{
					File arq = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "ProdBarras.txt");
					if(arq.exists())
					{						
						//--------------------------
						//Apaga dados antigos
						//--------------------------
						bd.excluiProdsCodigoBarrasAdicTodos();
						if(isProcessoBancoOK())
						{
							FileInputStream fstream = new FileInputStream(arq); 
						    leitor  = new BufferedReader(new InputStreamReader(fstream));
						    i=1;
						    publishProgress("PROD COD ADIC..." );
						    while(leitor.ready() && isProcessoOk())
						    {
						    	String linhaArq = leitor.readLine();
						    	//--------------------------
						    	//Divide os parametros
						    	//--------------------------
						    	if (linhaArq.length()>0)
						    	{
						    		String[] parametro = linhaArq.split(";");					    			
				    				if (parametro.length>=3)
				    				{
				    					ProdCodBarrasAdic pcod = new ProdCodBarrasAdic();
				    					pcod.set_id(BibGeral.strToInt(parametro[0].trim()));
				    					pcod.setProd_id(BibGeral.strToInt(parametro[1].trim()));
				    					pcod.setCodigoBarra(parametro[2].trim());
				    					
			    						bd.insereProdCodBarrasAdic(pcod);
			    						if (isProcessoBancoOK())
			    						{
			    							i++;
			    						}
				    				}
						    	}
						    }
					    	leitor.close();
					    	if (isProcessoOk())
					    	{
					    		bd.transacaoCommit();
					    		if (isProcessoBancoOK())
								{
									//--------------------------
									//Apaga arquivo
									//--------------------------
							    	arq.delete();
								}
							}
				    	}
					}
					bd.transacaoEnd();
					isProcessoBancoOK();
				}
			}
		}						
		catch (Exception e)
		{
			addErro("Erro ao importar prods cod adic");
			addErro("Linha:" + i);
			addErro(e.getMessage());
		}
		finally
		{
			try { if (leitor != null) leitor.close(); } catch (Exception e) {}
		}
		return processoOk;
	}	
	
	
	/**
	 * Downloads the company logo named in the stored configuration into PATHIMAGENS, using the
	 * text after the last backslash as the local name. It returns 1 when downloaded, 0 when there
	 * is no link or the download failed, and -1 on an exception. The configuration is read from
	 * the database here, so a Config.txt imported earlier in the run is used.
	 */
	private int importaImagem_LogoEmpresa()
	{
		int qtosImportados = 0;
		String nomeImagem = "";
		try
		{
			if (isProcessoOk())
			{
					bd.transacaoStart();
					if(isProcessoBancoOK())
					{
						Configuracao config = bd.retornaConfiguracao();
						if (isProcessoBancoOK() && config.getEmpresaLinkImagem().trim().length()>0 )
						{
							nomeImagem = config.getEmpresaLinkImagem().trim();
							int iBarras = nomeImagem.lastIndexOf("\\"); 
							if (lerArquivoServidorBytes_Imagem(nomeImagem, nomeImagem.substring(iBarras+1), BibGeral.pathPadrao("PATHIMAGENS"), true, true))
							{
								qtosImportados = 1;
							}
						}							
						bd.transacaoEnd();
						isProcessoBancoOK();
					}
			}
		} 
		catch (Exception e)
		{
			qtosImportados = -1;
			addErro("Erro ao importar logo da empresa " + nomeImagem);
			addErro(e.getMessage());
		}
		return qtosImportados;
	}
	
	
	
	
}
