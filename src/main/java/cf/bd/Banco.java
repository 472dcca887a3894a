package cf.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.Cidade;
import cf.bean.CliFor;
import cf.bean.CliForGrupo;
import cf.bean.Configuracao;
import cf.bean.Financeiro;
import cf.bean.FormaPagamento;
import cf.bean.Historico;
import cf.bean.PedVenda;
import cf.bean.PedVendaItem;
import cf.bean.ProdCodBarrasAdic;
import cf.bean.ProdGrupo;
import cf.bean.ProdSubgrupo;
import cf.bean.ProdTabelaCor;
import cf.bean.ProdTabelaPreco;
import cf.bean.ProdTabelaPrecoCab;
import cf.bean.Produto;
import cf.bib.BibGeral;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each instance owns its own handle and error state; two instances opened on the same file share
 * the data but not processoOk or mensagemErro, so an error recorded on one does not stop the
 * other.
 */
public class Banco {

    /**
     * Null until the first abrirBanco; after fechaBanco it still holds the closed object, and
     * abrirBanco replaces it only when it is null or reports that it is not open.
     */
    private SQLiteDatabase BD_CF = null;

    /**
     * Used to open the database file and passed to BibGeral whenever preferences are read or
     * saved.
     */
    private Context context;
    /**
     * Sticky success flag: it starts true, only addErro sets it false and only limpaErro sets it
     * back to true. Almost every method checks it before touching the database.
     */
    private boolean processoOk;
    /**
     * Collects the messages of every addErro since the last limpaErro, each one preceded by a
     * newline.
     */
    private String mensagemErro;


    /**
     * Opening is deferred; the constructor only stores the context and starts with no error.
     */
    public Banco(Context context){
        this.context = context;
        processoOk = true;
        mensagemErro = "";
    }

    public boolean isProcessoOk() {
        return processoOk;
    }
    /**
     * Discards all collected messages and re-enables the instance. It must be called after a
     * failure before any later operation can do work again, and it returns true in every case.
     */
    public boolean limpaErro() {
        mensagemErro = "";
        processoOk = true;
        return processoOk;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    /**
     * Appends instead of replacing, so nested calls that fail each add their own line: errors A
     * and then B leave a newline, A, a newline, B. The value returned is the flag it has just
     * cleared, so it is false every time.
     */
    private boolean addErro(String mensagem){
        mensagemErro += "\n" +  mensagem;
        processoOk = false;
        return this.isProcessoOk();
    }

    /**
     * Asks whether the current thread holds the database lock. It does not call abrirBanco; with
     * BD_CF still null the call throws, which is recorded as an error, and false is returned.
     */
    public boolean bancoBloqueado(){
        boolean bloqueado = false;
        try {
            bloqueado = BD_CF.isDbLockedByCurrentThread();
        } catch (Exception e){
            addErro("Erro bancoBloqueado().\n " + e.getMessage());
        }
        return bloqueado;
    }
    /**
     * Opens the file CFCompanyBD.db in the folder given by BibGeral.pathPadrao("PATHBANCO"),
     * creating it when missing. A pending error skips the open and an open handle is reused, so
     * calling it before each query costs little.
     */
    public boolean abrirBanco(){
        try {
            if (this.isProcessoOk()) {
                if (BD_CF == null || !BD_CF.isOpen()){
                    BD_CF = context.openOrCreateDatabase(BibGeral.pathPadrao("PATHBANCO") + "CFCompanyBD.db", SQLiteDatabase.OPEN_READWRITE, null);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao criar banco.\n " + e.getMessage());
            // When the failure text mentions a lock in any letter case, the process is ended
            // rather than left running against a database it could not open; other failures only
            // record the error.
            if (e.getMessage().length() > 0)
            {
                if (e.getMessage().trim().toUpperCase().contains("LOCK")){
                    System.exit(0);
                }
            }
        }
        // Reports the shared flag, so an earlier failure makes this return false even though no
        // open was attempted.
        return this.isProcessoOk();
    }


    /**
     * The handle is kept after close, so abrirBanco can reopen it. It is closed after an error too.
     */
    public boolean fechaBanco(){
        try {
            if (BD_CF != null) {
                if (BD_CF.isOpen()) {
                    BD_CF.close();
                }
            }
        } catch (Exception e) {
            addErro("Erro ao fechar banco.\n " + e.getMessage());
        }
        // Returns the shared flag, so a close that works still reports false while an earlier
        // error is pending.
        return this.isProcessoOk();
    }

    /**
     * Gives false, not the real state, whenever an error is pending or the handle is missing or
     * closed; transacaoEnd therefore checks the handle directly instead of calling this.
     */
    public boolean inTransaction(){
        boolean inTransaction = false;
        try {
            if (this.isProcessoOk()) {
                if (BD_CF != null) {
                    if (BD_CF.isOpen()) {
                        inTransaction = BD_CF.inTransaction();
                    }
                }
            }
        } catch (Exception e){
            addErro("Erro inTransaction().\n " + e.getMessage());
        }
        return inTransaction;
    }

    /**
     * Each transaction step reopens the handle first (ending does so only while there is no
     * error). The steps are begin, then setTransactionSuccessful, then endTransaction. Ending
     * without the successful mark rolls the work back.
     */
    public boolean transacaoStart(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    // beginTransaction calls may be nested; on the platform the outermost
                    // endTransaction decides commit or rollback for all of them.
                    BD_CF.beginTransaction();
                }
            }
        } catch (Exception e){
            addErro("Erro ao iniciar transacao.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

    /**
     * Only marks the current transaction as successful; nothing is committed until transacaoEnd.
     * With an error pending the mark is skipped, so the following transacaoEnd rolls back
     * everything since transacaoStart.
     */
    public boolean transacaoCommit(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    BD_CF.setTransactionSuccessful();
                }
            }
        } catch (Exception e){
            addErro("Erro ao iniciar transacao.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

    /**
     * Must be called once for each transacaoStart, including after failures. Its return value
     * still reflects any earlier error, so a rollback done here reports false.
     */
    public boolean transacaoEnd(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
            }
            // Ends an open transaction after an error too, so the failed work is rolled back and
            // the lock released.
            if (BD_CF != null && BD_CF.isOpen() && BD_CF.inTransaction()) {
                BD_CF.endTransaction();
            }
        } catch (Exception e){
            addErro("Erro ao iniciar transacao.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

    /**
     * Runs whatever DDL text it is given, here the CREATE statements kept in BancoConsts. The
     * statement is appended to the error message so a faulty definition can be read from
     * getMensagemErro.
     */
    public boolean criarTabela(String strSQL){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    BD_CF.execSQL(strSQL);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao criar tabela.\n " + e.getMessage() +"\n" + strSQL);
        }
        return this.isProcessoOk();
    }

    /**
     * Brings the schema up to date at start: tables first, then the configuration row, then the
     * newer columns. retornaConfiguracaoSimples reads only columns that
     * criarNovasColunasAtualizacao does not add, so it works before that pass has run; when no row
     * exists a default one is inserted, and the result is mirrored into preferences. The steps are
     * not gated one by one here, but each callee checks the flag itself, so after a failure the
     * rest do nothing.
     */
    public boolean criarPersistencia(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                criarTabelasBanco();
                Configuracao conf = retornaConfiguracaoSimples();
                // Null means either an empty CONFIG table or a failed read; after a failed read
                // insereConfiguracaoBasica sees the error and returns null too.
                if (conf == null){
                    conf = insereConfiguracaoBasica();
                }
                BibGeral.prefsSalvarConfiguracao(context, conf);
                criarNovasColunasAtualizacao();
            }
        } catch (Exception e) {
            addErro("Erro ao criar persistencia.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

    /**
     * Drops the named table with a plain DROP TABLE, so a table that does not exist raises an
     * error that blocks later work. A null or empty name is ignored and reported as success.
     */
    public boolean destroiTabela(String tabela){
        try {
            if (this.isProcessoOk()) {
                if (tabela != null) {
                    if (tabela.length() > 0) {
                        this.abrirBanco();
                        if (this.isProcessoOk()) {
                            // The name is concatenated unquoted into the statement, so it must be
                            // a bare table name.
                            BD_CF.execSQL("drop table " + tabela + ";");
                        }
                    }
                }
            }
        } catch (Exception e) {
            addErro("Erro ao destruir tabelas.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

    /**
     * Creates the tables one by one in this order, each step only while no error is pending, so
     * the first failing definition leaves every later table uncreated.
     */
    public boolean criarTabelasBanco(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_CONFIG);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_FORMAPAG);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_FORMAPAGCLIFORS);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_CIDADES);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_CLIFORGRUPOS);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_CLIFORS);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_CLIFORSSEQ);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PRODGRUPOS);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PRODSUBGRUPOS);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PRODS);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_FINANCEIRO);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PEDVENDAS);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PEDVENDAITENS);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_HISTORICO);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PRODSTABELAPRECO);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PRODSTABELAPRECOITEM);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PRODSTABELACOR);
            }
            if (this.isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_PRODSCODIGOBARRAADIC);
            }
        } catch (Exception e) {
            addErro("Erro ao destruir tabelas.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

    /**
     * Drops eighteen tables by literal name. Because DROP TABLE has no IF EXISTS, one missing
     * table records an error and every drop after it is skipped.
     */
    public boolean destroiTabelasBanco(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PRODSCODIGOBARRAADIC");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PRODSTABELACOR");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PRODSTABELAPRECO");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PRODSTABELAPRECOITEM");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("HISTORICO");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PEDVENDAITENS");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PEDVENDAS");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("FINANCEIRO");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PRODS");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PRODGRUPOS");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("PRODSUBGRUPOS");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("CLIFORS");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("CLIFORGRUPOS");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("CIDADES");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("FORMAPAG");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("FORMAPAGCLIFORS");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("CONFIG");
            }
            if (this.isProcessoOk()) {
                this.destroiTabela("CLIFORSSEQ");
            }
        } catch (Exception e) {
            addErro("Erro ao destruir tabelas.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

    /**
     * Looks the name up in sqlite_master with a bound argument, so the match is exact; a null name
     * becomes the text null through String.valueOf. With an error pending or the open failing, the
     * fall-through below reports the table as existing, while an exception reports it as missing.
     */
    public boolean existeTabela(String tabela){
        boolean existe = false;
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    String sql = "SELECT DISTINCT tbl_name AS TABELA FROM sqlite_master " +
                                 "WHERE tbl_name = ?";
                    Cursor cursor =  BD_CF.rawQuery(sql, new String[]{String.valueOf(tabela)});
                    boolean encontrou = cursor.getCount() > 0;
                    cursor.close();
                    // Returning inside the try skips the fall-through that would report true.
                    return encontrou;
                }
            }
            // Sem banco disponivel, a tabela e considerada existente
            existe = true;
        } catch (Exception e) {
            addErro("Erro existeTabela.\n " + e.getMessage());
        }
        return existe;
    }

    public boolean existeColunaTabela(String tabela, String coluna) {
        boolean existe = false;
        try {
            if (this.isProcessoOk()) {
                if (tabela != null) {
                    if (tabela.length() > 0) {
                        this.abrirBanco();
                        if (this.isProcessoOk()) {
                            Cursor cursor = BD_CF.rawQuery("PRAGMA table_info("+tabela+")", null);
                            // A missing table gives no rows, so the column does not exist.
                            if (cursor.moveToFirst()) {
                                do {
                                    if (cursor.getString(1).trim().equals(coluna.trim())){
                                        existe = true;
                                    }
                                } while (!existe &&  cursor.moveToNext());
                            }
                            cursor.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            addErro("Erro ao verificar nova coluna. \n " + e.getMessage());
        }
        return existe;
    }

    /**
     * Adds a column only when existeColunaTabela does not find it, which makes repeated runs
     * harmless. Example: ("PRODS", "VALORMINIMO", "REAL", "NULL") runs ALTER TABLE PRODS ADD
     * COLUMN VALORMINIMO REAL NULL, and a second call with the same arguments runs nothing.
     */
    public boolean criarColuna(String tabela, String coluna, String tipo, String referencia){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    if (!existeColunaTabela(tabela, coluna)) {
                        BD_CF.execSQL("ALTER TABLE " + tabela + " ADD COLUMN " + coluna + " " + tipo + " " + referencia);
                    }
                }
            }
        } catch (Exception e) {
            addErro("Erro ao criar nova coluna " + coluna + " " + tipo + " na tabela "+ tabela + " .\n "+e.getMessage()+"\n");
        }
        return this.isProcessoOk();
    }


    
    
	// Cria as colunas que nao existem nas tabelas de bancos mais antigos.
	public boolean criarNovasColunasAtualizacao() {
       	// Adds, one at a time, each column that tables created from older definitions may lack;
       	// every addition is skipped once its column exists, so the whole pass can run at each
       	// start. The first failure stops the rest, because the steps are gated on the flag and
       	// criarColuna checks it again.
       	try {
       		if (isProcessoOk()) {
       			abrirBanco();
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "PERMITECREDITO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("FINANCEIRO", "DESCRICAO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "PERCENTUALACRESCEREDUZ", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "LANCAACRESCEEMOUTRAS", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "PLANORESACRESCEOUTRAS", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("HISTORICO", "SITUACAO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "OBSERVACAOSIMPLES", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "SUBTOTAL", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "OUTRASDESPESAS", "REAL", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "ESTOQUERESERVADO", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "ESTOQUEDISPONIVEL", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "LINKIMAGEM", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "CODIGOBARRA", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "CODIGOGTIN", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "CLIFORGRUPO_ID", "INTEGER", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "IDINCLUSAO", "INTEGER", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "OBSERVACAO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "PRODSTABELAPRECO2_ID", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "IDINCLUSAO", "INTEGER", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "TABELAPRECOITEM", "INTEGER", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "PRODSTABELAPRECO_ID", "INTEGER", "NULL");
       		}

       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "ALTERARTABELA", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "PODECADASTRARCLIENTES", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA1", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA2", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA3", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA4", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA5", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA6", "TEXT", "NULL");
       		}
       		
       		// The six ST and six IPI rate columns follow the numbering of the six sale prices
       		// VLRV1 to VLRV6, one rate pair per price column; retornaProdTabelaPreco reads them
       		// back in that order.
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST1", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST2", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST3", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST4", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST5", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST6", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI1", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI2", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI3", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI4", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI5", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI6", "REAL", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "ALIQST", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALORST", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "ALIQIPI", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALORIPI", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "TOTALCOMIMPOSTOS", "REAL", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "VALORST", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "VALORIPI", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "TOTALCOMIMPOSTOS", "REAL", "NULL");
       		}
       		
       		// These two calls carry no flag check of their own, but criarColuna checks the flag
       		// first, so after an earlier failure they still do nothing.
       		criarColuna("CONFIG", "MOSTRARIMPOSTOS", "TEXT", "NULL");
       		criarColuna("CONFIG", "URL_CONSULTACNPJ", "TEXT", "NULL");
   			
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "EMAILFINANCEIRO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "SITUACAOTRIBUTARIA", "TEXT", "NULL");
       		}
   			if (isProcessoOk()) {
       			criarColuna("HISTORICO", "FORMAPAG_ID", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "SITUACAO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "BLOQABAIXOMINIMO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "VALORMINIMO", "REAL", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "TABELAPRECOITEM", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "ALTERARTABELAITEM", "TEXT", "NULL");
       		} 
       		
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "SITUACAO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "CARREGAPALMWEB", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "PERMITEDESCONTO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "IPIBASESOBREOTOTAL", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "DESCONTOVALOR", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "DESCONTOPERC", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "DESCONTOVALOR", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			// VALOR1 to VALOR6 on an item store the product's six prices;
       			// alteraTabelaPrecoItem copies them from the product again when the order's price
       			// column changes.
       			criarColuna("PEDVENDAITENS", "VALOR1", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR2", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR3", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR4", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR5", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR6", "REAL", "NULL");
       		}     
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "TABELACLIENTE", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "SEGUNDOSCONEXAO", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_RAZAO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_FANTASIA", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_CNPJ", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_IE", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_CIDADE", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_UF", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_RUA", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_NUMERO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_BAIRRO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_CEP", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_FONE", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_LINKIMAGEM", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "NEGOCIACAO", "TEXT", "NULL");
       		}
       		
       	} catch (Exception e) {
       		addErro("Erro ao criar novas colunas.\n " + e.getMessage());
       	}
       	// Returns the flag, so a failure in any single addition makes the whole pass report false.
       	return isProcessoOk();
	}
    
	// Deleta todas as configuracoes.
	public boolean excluiConfiguracoesTodas() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Removes every configuration row; retornaConfiguracao returns null until a
		   			// new row is inserted, and the preferences are left as they are.
		   			BD_CF.execSQL("delete from CONFIG");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as configuracoes.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todas as formas de pagto.
	public boolean excluiFormasPagTodas() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Removes every payment form while clients keep their FORMAPAG ids;
		   			// retornaClienteCompleto then returns a form carrying that id and no name.
		   			BD_CF.execSQL("delete from FORMAPAG");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as formas de pagamentos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todas as formas de pagto x cliente.
	public boolean excluiFormasPagCliforTodas() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Clears the client-to-form links that the payment-form lists add for a given
		   			// client.
		   			BD_CF.execSQL("delete from FORMAPAGCLIFORS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as formas de pagamentos por cliente.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todas as cidades.
	public boolean excluiCidadesTodas() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Clients keep their CIDADE_ID, and queries that INNER JOIN CIDADES, such as
		   			// validaCNPJ and retornaCursorClientesNovosArquivo, stop returning those
		   			// clients until cities are loaded again.
		   			BD_CF.execSQL("delete from CIDADES");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as cidades.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os clientes.
	public boolean excluiCliForsTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Only rows with a positive id are deleted, so clients created on the device,
		   			// which receive negative ids from novoClifor_ID_Negativo, survive a reload of
		   			// the client list.
		   			BD_CF.execSQL("delete from CLIFORS where _id > 0");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os clientes.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os grupos de clientes.
	public boolean excluiCliForGrupoTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// retornaCursorClientesNovosArquivo joins CLIFORGRUPOS with INNER JOIN, so new
		   			// clients drop out of that export until groups are loaded again.
		   			BD_CF.execSQL("delete from CLIFORGRUPOS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os clientes.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os grupos.
	public boolean excluiGruposTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// listarProdutoTela requires matching group and subgroup rows, so after this
		   			// it returns null for every product until groups are loaded again.
		   			BD_CF.execSQL("delete from PRODGRUPOS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os grupos de produtos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os subgrupos.
	public boolean excluiSubGruposTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODSUBGRUPOS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os subgrupos de produtos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os produtos.
	public boolean excluiProdutosTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Item rows keep their PROD_ID, and listarPedidoItensLista, which INNER JOINs
		   			// PRODS, stops listing those items.
		   			BD_CF.execSQL("delete from PRODS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os produtos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os historicos.
	public boolean excluiHistoricosTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from HISTORICO");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os historicos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os financeiros.
	public boolean excluiFinanceirosTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from FINANCEIRO");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os financeiros.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os tabelaspreco.
	public boolean excluiTabelaPrecosTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// This clears the price-table items in PRODSTABELAPRECOITEM; the headers live
		   			// in PRODSTABELAPRECO and are cleared by excluiTabelaPrecosCabTodos.
		   			BD_CF.execSQL("delete from PRODSTABELAPRECOITEM");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as tabelas de precos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os tabelaspreco cabecalho.
	public boolean excluiTabelaPrecosCabTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODSTABELAPRECO");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as tabelas de precos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos as cores.
	public boolean excluiTabelaCorTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODSTABELACOR");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as tabelas de precos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os cod de barras adicionais.
	public boolean excluiProdsCodigoBarrasAdicTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODSCODIGOBARRAADIC");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as tabelas de precos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}

	// Insere a configuracao e a salva tambem nas preferencias.
	public boolean insereConfiguracao(Configuracao configuracao) {
		// Declared outside the try so the statement text can be added to the error message.
		String sql = "";
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		// A null configuracao writes nothing and still reports success.
		   		if (isProcessoOk() && configuracao != null){
		   			sql = "INSERT INTO CONFIG (_id, IP, PASTA, NOMEVENDEDOR, MOSTRACUSTO, PERMITEALTVLR, MOSTRAESTOQUE, SENHA, ALTFORMAPAG, PREVCODFAB, MOSTRAMARGEMLIQ, MOSTRATIPOVDA, NOMEQUANTREF, NOMEQUANTREF2, USAQUANTREF, USAQUANREF2, ALTERARTABELA, ALTERARTABELAITEM, PODECADASTRARCLIENTES, OCULTAVENDA1, OCULTAVENDA2, OCULTAVENDA3, OCULTAVENDA4, OCULTAVENDA5, OCULTAVENDA6, MOSTRARIMPOSTOS, URL_CONSULTACNPJ,  BLOQABAIXOMINIMO, PERMITEDESCONTO, IPIBASESOBREOTOTAL, SEGUNDOSCONEXAO,  VERSAO, EMPRESA_RAZAO, EMPRESA_FANTASIA, EMPRESA_CNPJ, EMPRESA_IE, EMPRESA_CIDADE, EMPRESA_UF, EMPRESA_RUA, EMPRESA_NUMERO, EMPRESA_BAIRRO, EMPRESA_CEP, EMPRESA_FONE, EMPRESA_LINKIMAGEM ) VALUES ("
		   					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
		   					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
		   					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
		   					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
		   			// Valores textuais vao como String, mantendo "null" quando o valor nao existe.
		   			Object[] valores = new Object[] {
		   					configuracao.get_id(), String.valueOf(configuracao.getIp()), String.valueOf(configuracao.getPasta()),
		   					String.valueOf(configuracao.getNomeVendedor()), String.valueOf(configuracao.getMostraCusto()),
		   					String.valueOf(configuracao.getPermiteAlterarValor()), String.valueOf(configuracao.getMostraEstoque()),
		   					String.valueOf(configuracao.getSenha()), String.valueOf(configuracao.getAlteraFormaPagamento()),
		   					String.valueOf(configuracao.getPriorizaCodigoFabricante()), String.valueOf(configuracao.getMostraMargemLiq()),
		   					String.valueOf(configuracao.getMostraTipoVda()), String.valueOf(configuracao.getNomeQuantRef()),
		   					String.valueOf(configuracao.getNomeQuantRef2()), String.valueOf(configuracao.getUsaQuantRef()),
		   					String.valueOf(configuracao.getUsaQuantRef2()), String.valueOf(configuracao.getAlterarTabelasPreco()),
		   					String.valueOf(configuracao.getAlterarTabelaItem()), String.valueOf(configuracao.getPodeCadastrarClientes()),
		   					String.valueOf(configuracao.getOcultarValorVenda1()), String.valueOf(configuracao.getOcultarValorVenda2()),
		   					String.valueOf(configuracao.getOcultarValorVenda3()), String.valueOf(configuracao.getOcultarValorVenda4()),
		   					String.valueOf(configuracao.getOcultarValorVenda5()), String.valueOf(configuracao.getOcultarValorVenda6()),
		   					String.valueOf(configuracao.getMostrarImpostos()), String.valueOf(configuracao.getUrlConsultaCNPJ()),
		   					String.valueOf(configuracao.getBloquearAbaixoMinimo()), String.valueOf(configuracao.getPermiteDesconto()),
		   					String.valueOf(configuracao.getIpiBaseSobreTotal()), configuracao.getSegundosConexao(),
		   					String.valueOf(configuracao.getVersao()), String.valueOf(configuracao.getEmpresaRazao()),
		   					String.valueOf(configuracao.getEmpresaFantasia()), String.valueOf(configuracao.getEmpresaCNPJ()),
		   					String.valueOf(configuracao.getEmpresaIE()), String.valueOf(configuracao.getEmpresaCidade()),
		   					String.valueOf(configuracao.getEmpresaUF()), String.valueOf(configuracao.getEmpresaRua()),
		   					String.valueOf(configuracao.getEmpresaNumero()), String.valueOf(configuracao.getEmpresaBairro()),
		   					String.valueOf(configuracao.getEmpresaCEP()), String.valueOf(configuracao.getEmpresaFone()),
		   					String.valueOf(configuracao.getEmpresaLinkImagem())
		   			};
		   			// The 44 columns and 44 placeholders match by position, so a new setting needs
		   			// its column, a placeholder and its value at the same place in all three. _id
		   			// and SEGUNDOSCONEXAO are bound as numbers and the rest as text.
		   			BD_CF.execSQL(sql, valores);
		   			// Preferences are saved only after the insert worked, since an exception skips
		   			// this call.
		   			BibGeral.prefsSalvarConfiguracao(context, configuracao);
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao inserir configuracao.\n " + e.getMessage() + "\n" + sql);
       	}
       	return isProcessoOk();
	}
	

	
	public boolean insereFormaPagamento(FormaPagamento formaPag) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (formaPag != null) {
						// The numeric _id and TABELA are written into the text while the three
						// texts are bound; for id 3 and table 2 the statement reads VALUES (3, ?,
						// 2, ?, ? ).
						sql = "INSERT INTO FORMAPAG (_id, NOME, TABELA, SITUACAO, CARREGAPALMWEB) VALUES (" + formaPag.get_id() + ", ?, " + formaPag.getTabela() + ", ?, ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(formaPag.getNome()), String.valueOf(formaPag.getSituacao()), String.valueOf(formaPag.getCarregaPalmWeb())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir forma de pagamento.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereFormaPagClifor(int clifor_Id, int formaPag_Id) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					// Both ids must be positive; otherwise nothing is written and success is still
					// reported.
					if (clifor_Id > 0 && formaPag_Id > 0) {
						sql = "INSERT INTO FORMAPAGCLIFORS (CLIFOR_ID, FORMAPAG_ID) VALUES (" + clifor_Id + ", " + formaPag_Id + " )";
						this.BD_CF.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir forma de pagamento por cliente.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereCidade(Cidade cidade) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (cidade != null) {
						sql = "INSERT INTO CIDADES (_id, NOME, ESTADO, NOVA) VALUES (" + cidade.get_id() + ", ?, ?, ? )";
						// String.valueOf stores a null field as the four-letter text null, not as
						// SQL NULL; the other inserts here bind their texts the same way.
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(cidade.getNome()), String.valueOf(cidade.getEstado()), String.valueOf(cidade.getNova())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir cidade.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereCliForGrupo(CliForGrupo cliForGrupo) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (cliForGrupo != null) {
						// The margin is concatenated as a number; only the name is bound.
						sql = "INSERT INTO CLIFORGRUPOS (_id, NOME, MARGEMLUCRO) VALUES (" + cliForGrupo.get_id() + ", ?, " + cliForGrupo.getMargemLucro() + ") ";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(cliForGrupo.getNome())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir grupo de cliente.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereCliFor(CliFor cliFor) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (cliFor != null) {
						// The ids of the nested group, payment form and city are read while the
						// text is built, so a null nested object throws before sql is assigned and
						// the recorded error has no statement text. Eighteen text values are bound
						// in the order of the eighteen placeholders.
						sql = "INSERT INTO CLIFORS (_id, CLIFORGRUPO_ID, NOME, NOMEFANTASIA, RUA, NUMERORUA, BAIRRO, CEP, FISICAJURIDICA," +
							  "CNPJ, IE, FONE, CELULAR, CONTATOCOM, CONTATOFIN," +
							  "EMAIL, FORMAPAG, CIDADE_ID," +
							  "PRODSTABELAPRECO_ID, PRODSTABELAPRECO2_ID," +
							  "OBSERVACAO, SITUACAOTRIBUTARIA," +
							  "SITUACAO, TABELACLIENTE, EMAILFINANCEIRO, IDINCLUSAO) " +
							  "VALUES (" + 
							  cliFor.get_id() + ", " + cliFor.getCliForGrupo().get_id() + ", ?, ?, ?, ?, ?, ?, ?, " +
							  "?, ?, ?, ?, ?, ?, " +
							  "?, " + cliFor.getFormaPagamento().get_id() + ", " + cliFor.getCidade().get_id() + ", " +
							  cliFor.getTabelaAuxiliar() + ", " + cliFor.getTabelaAuxiliar2() + ", " +
							  "?, ?, " +
							  "?, " + cliFor.getTabelaCliente() + ", ?, " + cliFor.getIdInclusao() + " )";
						
						this.BD_CF.execSQL(sql, new Object[] {
							String.valueOf(cliFor.getNome()), String.valueOf(cliFor.getNomeFantasia()), String.valueOf(cliFor.getRua()), String.valueOf(cliFor.getNumeroRua()),
							String.valueOf(cliFor.getBairro()), String.valueOf(cliFor.getCep()), String.valueOf(cliFor.getFisicaJuridica()),
							String.valueOf(cliFor.getCnpj()), String.valueOf(cliFor.getInscricao()), String.valueOf(cliFor.getFone()), String.valueOf(cliFor.getCelular()),
							String.valueOf(cliFor.getContatoComercial()), String.valueOf(cliFor.getContatoFinanceiro()),
							String.valueOf(cliFor.getEmail()),
							String.valueOf(cliFor.getObservacao()), String.valueOf(cliFor.getSituacaoTributaria()),
							String.valueOf(cliFor.getSituacao()), String.valueOf(cliFor.getEmailFinanceiro())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir Cliente / Fornecedor.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean alteraCliFor(CliFor cliFor) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (cliFor != null) {
						// Rewrites every column except _id and IDINCLUSAO, keyed by _id; an id
						// that matches no row changes nothing and reports success.
						sql = "UPDATE CLIFORS SET " + 
							  " CLIFORGRUPO_ID = " + cliFor.getCliForGrupo().get_id() + ",  NOME = ?,  NOMEFANTASIA = ?,  RUA = ?, " +
							  " NUMERORUA = ?,  BAIRRO = ?,  CEP = ?,  FISICAJURIDICA = ?, " +
							  " CNPJ = ?,  IE = ?,  FONE = ?,  CELULAR = ?, " +
							  " CONTATOCOM = ?,  CONTATOFIN = ?, " +
							  " EMAIL = ?,  FORMAPAG = " + cliFor.getFormaPagamento().get_id() + ",  CIDADE_ID = " + cliFor.getCidade().get_id() + ", " +
							  " PRODSTABELAPRECO_ID = " + cliFor.getTabelaAuxiliar() + ",  PRODSTABELAPRECO2_ID = " + cliFor.getTabelaAuxiliar2() + ", " +
							  " OBSERVACAO = ?,  SITUACAOTRIBUTARIA = ?,  TABELACLIENTE = " + cliFor.getTabelaCliente() + ", " +
							  " SITUACAO = ?,  EMAILFINANCEIRO = ? " +
							  " WHERE ( _id = " + cliFor.get_id() + " ) ";
							  
						this.BD_CF.execSQL(sql, new Object[] {
							String.valueOf(cliFor.getNome()), String.valueOf(cliFor.getNomeFantasia()), String.valueOf(cliFor.getRua()),
							String.valueOf(cliFor.getNumeroRua()), String.valueOf(cliFor.getBairro()), String.valueOf(cliFor.getCep()), String.valueOf(cliFor.getFisicaJuridica()),
							String.valueOf(cliFor.getCnpj()), String.valueOf(cliFor.getInscricao()), String.valueOf(cliFor.getFone()), String.valueOf(cliFor.getCelular()),
							String.valueOf(cliFor.getContatoComercial()), String.valueOf(cliFor.getContatoFinanceiro()),
							String.valueOf(cliFor.getEmail()),
							String.valueOf(cliFor.getObservacao()), String.valueOf(cliFor.getSituacaoTributaria()),
							String.valueOf(cliFor.getSituacao()), String.valueOf(cliFor.getEmailFinanceiro())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao alterarCliente.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}

	public boolean insereProdgrupo(ProdGrupo prodGrupo) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (prodGrupo != null) {
						sql = "INSERT INTO PRODGRUPOS (_id, NOME) VALUES (" + prodGrupo.get_id() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(prodGrupo.getNome())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir grupo de produtos.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}

	public boolean insereProdSubgrupo(ProdSubgrupo prodSubgrupo) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (prodSubgrupo != null) {
						// The parent group id is concatenated without checking it;
						// listarProdutoTela later requires it to equal the product's own group.
						sql = "INSERT INTO PRODSUBGRUPOS (_id, PRODGRUPO_ID, NOME) VALUES (" + prodSubgrupo.get_id() + ", " + prodSubgrupo.getProdGrupoId() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(prodSubgrupo.getNome())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir subgrupo de produtos.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
		
	}
	
	public boolean insereProduto(Produto produto) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (produto != null) {
						// Prices, weights, stock, markup, NCM and minimum value are concatenated
						// as Java numbers, so a cost of 12.5 appears as 12.5 in the text; the
						// thirteen free texts are bound in placeholder order. getProdGrupo and
						// getProdSubgrupo must not return null.
						sql = "INSERT INTO PRODS (_id, NOME, PRODGRUPO_ID, PRODSUBGRUPO_ID, TABELACOR_ID,UNIDADE, CODIGOFABRICANTE,PESOLIQUIDO1, PESOLIQUIDO2, VLRCUSTO," +
							  "VLRV1, VLRV2, VLRV3, VLRV4, VLRV5, VLRV6, ESTOQUE, PERCENTUALMARKUP," +
							  "APLICACAO, REFERENCIA, MARCA, MODELO, COR," +
							  "CODIGOMDA, CODIGOFINAME, CODIGONCM, ESTOQUERESERVADO, ESTOQUEDISPONIVEL, LINKIMAGEM," +
							  "CODIGOBARRA, VALORMINIMO, CODIGOGTIN) " +
							  "VALUES (" + 
							  produto.get_id() + ", ?, " + produto.getProdGrupo().get_id() + ", " + produto.getProdSubgrupo().get_id() + ", " + produto.getTabelaCor() + ", " +
							  "?, ?, " + 
							  produto.getPesoLiquido1() + ", " + produto.getPesoLiquido2() + ", " + produto.getVlrCusto() + ", " +
							  produto.getVlrVenda1() + ", " + produto.getVlrVenda2() + ", " + produto.getVlrVenda3() + ", " + produto.getVlrVenda4() + ", " + produto.getVlrVenda5() + ", " + produto.getVlrVenda6() + ", " + produto.getEstoque() + ", " + produto.getPercentualMarkup() + ", " + 
							  "?, ?, ?, ?, ?, " +
							  "?, ?, " + produto.getCodigoNcm() + ", "  + produto.getEstoqueReservado() + ", " + produto.getEstoqueDisponivel() + ", ?, " +
							  "?, " + produto.getValorMinimo() + ", ? )";
						
						this.BD_CF.execSQL(sql, new Object[] {
							String.valueOf(produto.getNome()),
							String.valueOf(produto.getUnidade()), String.valueOf(produto.getCodigoFabricante()),
							String.valueOf(produto.getAplicacao()), String.valueOf(produto.getReferencia()), String.valueOf(produto.getMarca()), String.valueOf(produto.getModelo()), String.valueOf(produto.getCor()),
							String.valueOf(produto.getCodigoMda()), String.valueOf(produto.getCodigoFiname()), String.valueOf(produto.getLinkImagem()),
							String.valueOf(produto.getCodigoBarra()), String.valueOf(produto.getCodigoGtin())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir produto.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();		
	}
	
	public boolean insereHistorico(Historico historico) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (historico != null) {
						Object[] args;
						// Compares the total exactly with BibGeral.ZeroAbsoluto. Rows on this
						// branch leave DATA and TOTAL null while rows on the other branch carry
						// both, and the history screens rely on it: listarHistoricoCab keeps only
						// rows whose TOTAL is set, and the product listings take the date from the
						// row of the same PEDVENDA_ID whose DATA is set.
						if (historico.getTotal() == BibGeral.ZeroAbsoluto) {						
							sql = "INSERT INTO HISTORICO (_id, CLIFOR_ID, PROD_ID, QUANT, VLRUNIT, PEDVENDA_ID, FORMAPAG_ID, DESCSUPLEMENTAR) " +
								  "VALUES (" + 
								  historico.get_id() + ", " + historico.getCliFor().get_id() + ", " + historico.getProduto().get_id() + ", " + historico.getQuantidade() + ", " + historico.getValor() + ", " +
								  historico.getPedvenda_Id() + ", " + historico.getFormaPag_Id() + ", ? )";
							args = new Object[] {String.valueOf(historico.getDescSuplementar())};
						} else {
							sql = "INSERT INTO HISTORICO (_id, CLIFOR_ID, DATA, PROD_ID, QUANT, VLRUNIT, TOTAL, PEDVENDA_ID, FORMAPAG_ID, DESCSUPLEMENTAR) " +
								  "VALUES (" + 
								  historico.get_id() + ", " + historico.getCliFor().get_id() + ", ?, " + historico.getProduto().get_id() + ", " + historico.getQuantidade() + ", " + historico.getValor() + ", ?, " +
								  historico.getPedvenda_Id() + ", " + historico.getFormaPag_Id() + ", ? )";
							// The total is bound as text, so 150.0 is passed as the string 150.0,
							// and the date is formatted by BibGeral.dataParaString.
							args = new Object[] {String.valueOf(BibGeral.dataParaString(historico.getData())), String.valueOf(historico.getTotal()), String.valueOf(historico.getDescSuplementar())};
						}
						
						this.BD_CF.execSQL(sql, args);
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir historico.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}

	public boolean insereFinanceiro(Financeiro financeiro) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (financeiro != null) {
						// No _id is supplied, so the key comes from the table definition; the
						// three dates go through BibGeral.dataParaString and are bound as text.
						sql = "INSERT INTO FINANCEIRO (CLIFOR_ID, NUMERO, DATAEMISSAO,   DATAVENCIMENTO, DATAINCLUSAO, VALOR) " +
							  "VALUES (" + 
							  financeiro.getCliFor_id() + ", ?, ?, " + 
							  "?, ?, " + 
							  financeiro.getValor() + " )";

						this.BD_CF.execSQL(sql, new Object[] {
							String.valueOf(financeiro.getNumero()), String.valueOf(BibGeral.dataParaString(financeiro.getDataEmissao())),
							String.valueOf(BibGeral.dataParaString(financeiro.getDataVencimento())), String.valueOf(BibGeral.dataParaString(financeiro.getDataInclusao()))});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir financeiro.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereProdTabelaPrecoCab(ProdTabelaPrecoCab tabelaPreco) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (tabelaPreco != null) {
						sql = "INSERT INTO PRODSTABELAPRECO (_id, DESCRICAO) VALUES (" + tabelaPreco.get_id() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(tabelaPreco.getDescricao())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir tabela de preco cabecalho.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}

	public boolean insereProdTabelaPreco(ProdTabelaPreco tabelaPreco) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (tabelaPreco != null) {
						// All twenty-one values are numbers, so the statement is built entirely by
						// concatenation and runs without bound arguments.
						sql = "INSERT INTO PRODSTABELAPRECOITEM (_id, PRODSTABELAPRECO_ID, PROD_ID, " + 
							  " VLRV1, VLRV2, VLRV3, VLRV4, VLRV5, VLRV6, ST1, ST2, ST3, ST4, ST5, ST6, IPI1, IPI2, IPI3, IPI4, IPI5, IPI6) " +
							  "VALUES (" + 
							  tabelaPreco.get_id() + ", " + tabelaPreco.getTabelaPreco_id() + ", " + tabelaPreco.getProd_id() + ", " +
							  tabelaPreco.getVlrVenda1() + ", " + tabelaPreco.getVlrVenda2() + ", " + tabelaPreco.getVlrVenda3() + ", "  + tabelaPreco.getVlrVenda4() + ", "  + tabelaPreco.getVlrVenda5() + ", "  + tabelaPreco.getVlrVenda6() + ", " +
							  tabelaPreco.getPercST1() + ", " + tabelaPreco.getPercST2() + ", " + tabelaPreco.getPercST3() + ", "  + tabelaPreco.getPercST4() + ", "  + tabelaPreco.getPercST5() + ", "  + tabelaPreco.getPercST6() + ", " +
							  tabelaPreco.getPercIPI1() + ", " + tabelaPreco.getPercIPI2() + ", " + tabelaPreco.getPercIPI3() + ", "  + tabelaPreco.getPercIPI4() + ", "  + tabelaPreco.getPercIPI5() + ", "  + tabelaPreco.getPercIPI6() + " )";
						
						this.BD_CF.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir tabela de preco.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereProdTabelaCor(ProdTabelaCor tabelaCor) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (tabelaCor != null) {
						sql = "INSERT INTO PRODSTABELACOR (_id, TABELACOR_ID, NOME) VALUES (" + tabelaCor.get_id() + ", " + tabelaCor.getTabelaCor_id() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(tabelaCor.getNome())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir tabela de cor.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereProdCodBarrasAdic(ProdCodBarrasAdic prodCodBarrasAdic) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (prodCodBarrasAdic != null) {
						sql = "INSERT INTO PRODSCODIGOBARRAADIC (_id, PROD_ID, CODIGOBARRA) VALUES (" + prodCodBarrasAdic.get_id() + ", " + prodCodBarrasAdic.getProd_id() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(prodCodBarrasAdic.getCodigoBarra())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir codigo barras adicional.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	/**
	 * Builds the product search. pesquisarPor 0 matches the code column, 1 name plus brand, 2 the
	 * product's barcode or any additional one; group and subgroup ids above zero narrow the list
	 * and comEstoque keeps only positive stock. valorPesquisado must not be null, and an empty
	 * string applies no text filter. The cursor has the columns _id, nome, estoque and codigo, and
	 * the caller closes it.
	 */
	public Cursor listarProdutosConsulta(int pesquisarPor, int prodGrupo_id, int prodSubgrupo_id, boolean comEstoque, String valorPesquisado) {
		Cursor cursor = null;
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					// Needs a CONFIG row: without one retornaConfiguracao returns null, the next
					// call throws, the error is recorded and a null cursor comes back.
					Configuracao configuracao = retornaConfiguracao();
					// The code column is CODIGOFABRICANTE when the configuration prefers the
					// maker's code, otherwise _id; it drives both the code search and the
					// ordering.
					String chave = "CODIGOFABRICANTE";
					if (!configuracao.priorizarCodigoFabricante()) {
						chave = "_id";
					}
					
					String sql = "";
					String codBarra = "";
					String codBarraAdic = "";
					// (0 = 0) is always true, so each later filter can begin with AND whether or
					// not another filter comes before it.
					String where = "               WHERE (0 = 0) \n";
					if (comEstoque) {
						where = where + "                AND (P.ESTOQUE > 0) \n";						
					}
					
					if (valorPesquisado.length() > 0) {
						// The stored preference chooses starts-with or contains matching for text
						// searches; contains is the default.
						String tipoPesquisa = BibGeral.prefsLer(context, "PRODUTOCONSULTA_TIPOPESQUISA", "PESQUISA_CONTEM");
						String valor = "";
						// Barcode input passes through BibGeral.textoSomenteNumeros and is matched
						// exactly, without wildcards.
						if (pesquisarPor == 2) {
							valor = BibGeral.textoSomenteNumeros(valorPesquisado);
							valor = "'" + valor + "'";
						} else {
							// aspas simples duplicadas para nao quebrar o literal SQL
							String valorEscapado = valorPesquisado.replace("'", "''");
							// Example: contains mode and the text caf'e give the literal
							// '%caf''e%', while starts-with mode gives 'caf''e%'.
							if (tipoPesquisa.equalsIgnoreCase("PESQUISA_INICIA_COM")) {
								valor = "'" + valorEscapado + "%'";
							} else {
								valor = "'%" + valorEscapado + "%'";
							}
						}

						// Name search runs against NOME, a space and MARCA; when MARCA is NULL the
						// whole expression is NULL and that product never matches.
						if (pesquisarPor == 1) {
							where = where + "                AND (P.NOME || ' ' || P.MARCA LIKE " + valor + ") \n";
						} else if (pesquisarPor == 2) {
							// The barcode conditions are kept apart from where because the first
							// branch tests P.CODIGOBARRA and the second B.CODIGOBARRA, while both
							// branches share the stock, group and subgroup filters.
							codBarra = "                AND (P.CODIGOBARRA = " + valor + ") \n";						
							codBarraAdic = "                AND (B.CODIGOBARRA = " + valor + ") \n";						
						} else if (pesquisarPor == 0) {
							where = where + "                AND (" + "P." + chave + " LIKE " + valor + ") \n";
						}
					}
						
					if (prodGrupo_id > 0) {
						where = where + "                AND (P.PRODGRUPO_ID = " + prodGrupo_id + ") \n";
					}

					if (prodSubgrupo_id > 0) {
						where = where + "                AND (P.PRODSUBGRUPO_ID = " + prodSubgrupo_id + ") \n";
					}
					
					// The outer SELECT DISTINCT collapses a product that matches through its own
					// barcode and through an additional one into a single row.
					sql = "SELECT DISTINCT SEL.* \n       FROM ( \n               SELECT P._id, P.NOME || ' ' || P.MARCA AS nome, \n                      P.ESTOQUE AS estoque, \n                      P.CODIGOFABRICANTE AS codigo \n               FROM PRODS P \n" + where + "\n";

					if (pesquisarPor == 2) {
						sql = sql + codBarra + 
									 " \n               UNION ALL \n \n               SELECT P._id, P.NOME || ' ' || P.MARCA AS nome, \n                      P.ESTOQUE AS estoque, \n                      P.CODIGOFABRICANTE AS codigo \n               FROM PRODSCODIGOBARRAADIC B \n               INNER JOIN PRODS P \n               ON  (B.PROD_ID = P._id) \n" + where + "\n" + codBarraAdic;
					}

					sql = sql + "       ) SEL \n";
					
					// Name and barcode searches sort by name; code searches sort by the same
					// column that chave chose.
					if (pesquisarPor > 0) {
						sql = sql + " ORDER BY SEL.NOME ";
					} else {
						if (configuracao.priorizarCodigoFabricante()) {
							sql = sql + " ORDER BY SEL.CODIGO ";
						} else {
							sql = sql + " ORDER BY SEL._id ";
						}
					}
					// The caller owns the cursor; null comes back when an error was pending or the
					// query failed.
					cursor = this.BD_CF.rawQuery(sql, null);

				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao listarProdutosConsulta.\n " + e.getMessage());
		}
		return cursor;
	}

	public Cursor listarTabelaCoresConsulta(int tabelaCor_id) {
		Cursor cursor = null;
		try {
			// A colour table id of zero or below returns null without recording an error; rows are
			// sorted by colour name.
			if (tabelaCor_id > 0) {
				if (isProcessoOk()) {
					this.abrirBanco();
					if (isProcessoOk()) {
						String colunas [] = new String [] {"PRODSTABELACOR._id", "PRODSTABELACOR.NOME"  };
						String clausula = "(PRODSTABELACOR.TABELACOR_ID = " + tabelaCor_id + ") ";
						cursor = this.BD_CF.query("PRODSTABELACOR", colunas, clausula, null, null, null, "PRODSTABELACOR.NOME", null);				
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao listarTabelaCoresConsulta.\n " + e.getMessage());
		}
		return cursor;
	}
	

    //region VARIAVEIS (DECLARE AQUI)
    //endregion


    //region GRUPOS

    public ArrayList<String> listarGruposCombo() {
        ArrayList<String> grupos = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    grupos = new ArrayList<>();

                    String []campos = {"PRODGRUPOS._id",
                            "PRODGRUPOS.NOME AS nome"
                    };

                    grupos.add("TODOS");

                    Cursor cursor = BD_CF.query("PRODGRUPOS", campos,
                            "(0=0)",
                            null, null, null,
                            "PRODGRUPOS.NOME", null);

                    // adicionando grupos no ArrayList
                    while (cursor.moveToNext()) {
                        String item = "(" + cursor.getString(cursor.getColumnIndex("_id")) + ") "+ cursor.getString(cursor.getColumnIndex("nome"));
                        grupos.add(item);
                    }
                    cursor.close();

                }
            }

        } catch (Exception ex) {
            grupos = null;
            addErro("Erro ao listarGrupos.\n " + ex.getMessage());
        }

        return grupos;
    }
    //endregion


    //region SUBGRUPOS

    public ArrayList<String> listarSubGruposCombo(int _idGrupo) {
        ArrayList<String> subGrupos = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    subGrupos = new ArrayList<>();
                    subGrupos.add("TODOS");

                    if (_idGrupo > 0) {
                        // SQL pra listar SubGrupos
                        String sql = "SELECT _id, NOME FROM PRODSUBGRUPOS " +
                                " WHERE " +
                                "(PRODGRUPO_ID = " + _idGrupo + ") " +
                                " ORDER BY NOME ";
                        Cursor cursor = BD_CF.rawQuery(sql, null);

                        // adicionando subgrupos no ArrayList
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                String item = "(" + cursor.getString(cursor.getColumnIndex("_id")) + ") "+ cursor.getString(cursor.getColumnIndex("NOME"));
                                subGrupos.add(item);
                            }
                        }
                        cursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            subGrupos = null;
            addErro("Erro ao listarSubGrupos.\n " + ex.getMessage());
        }

        return subGrupos;
    }
    //endregion


    //region LISTAS DE PRODUTOS

    // Lista o Produto Completo com Dados do Grupo e Subgrupo
    // Para exibir uma tela de lista de produto
    public Produto listarProdutoTela(int _idProduto, int _idTabelaPreco) {

        // Returns null when the product id is zero or below, when no row matches, or on error;
        // only isProcessoOk tells the error case apart.
        Produto produto = null;

        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    // tudo ok, executando consulta no BD
                    if (_idProduto > 0) {

                        String[] campos = {"PRODS._id",
                                "PRODS.NOME",
                                "PRODS.UNIDADE",
                                "PRODS.ESTOQUE",
                                "PRODS.ESTOQUERESERVADO",
                                "PRODS.ESTOQUEDISPONIVEL",
                                "PRODS.VLRCUSTO",
                                "PRODS.VLRV1",
                                "PRODS.VLRV2",
                                "PRODS.VLRV3",
                                "PRODS.VLRV4",
                                "PRODS.VLRV5",
                                "PRODS.VLRV6",
                                "PRODS.PERCENTUALMARKUP",
                                "PRODS.CODIGOFABRICANTE",
                                "PRODS.PRODGRUPO_ID",
                                "PRODS.PRODSUBGRUPO_ID",
                                "PRODS.APLICACAO",
                                "PRODS.REFERENCIA",
                                "PRODS.MARCA",
                                "PRODS.MODELO",
                                "PRODS.COR",
                                "PRODS.CODIGOMDA",
                                "PRODS.CODIGOFINAME",
                                "PRODS.CODIGONCM",
                                "PRODS.TABELACOR_ID",
                                "PRODS.LINKIMAGEM",

                                "PRODS.CODIGOBARRA",
                                "PRODS.CODIGOGTIN",
                                "PRODGRUPOS.NOME AS NOMEGRUPO",
                                "PRODSUBGRUPOS.NOME AS NOMESUBGRUPO",


                        };

                        // Joins the three tables in the WHERE clause and also requires the
                        // subgroup to belong to the product's group, so a product whose subgroup
                        // row is missing or sits under another group yields no row.
                        String where = "( (PRODS.PRODGRUPO_ID = PRODGRUPOS._id) AND " +
                                "  (PRODS.PRODSUBGRUPO_ID = PRODSUBGRUPOS._id) AND " +
                                "  (PRODS.PRODGRUPO_ID = PRODSUBGRUPOS.PRODGRUPO_ID) AND " +
                                "  (PRODS._id = " + _idProduto + ") )";

                        Cursor cursor =
                                BD_CF.query(
                                "PRODS, PRODGRUPOS, PRODSUBGRUPOS",
                                campos, where, null, null, null, null, null);


                        // Only the first row is read.
                        if (cursor.getCount() > 0) {
                            // existe cursor
                            // criando objeto produto e populando
                            cursor.moveToNext();


                            ProdGrupo prodGrupo = new ProdGrupo();
                            prodGrupo.set_id(cursor.getInt(cursor.getColumnIndex("PRODGRUPO_ID")));
                            prodGrupo.setNome(cursor.getString(cursor.getColumnIndex("NOMEGRUPO")));

                            ProdSubgrupo prodSubgrupo = new ProdSubgrupo();
                            prodSubgrupo.set_id(cursor.getInt(cursor.getColumnIndex("PRODSUBGRUPO_ID")));
                            prodSubgrupo.setProdGrupoId(cursor.getInt(cursor.getColumnIndex("PRODGRUPO_ID")));
                            prodSubgrupo.setNome(cursor.getString(cursor.getColumnIndex("NOMESUBGRUPO")));


                            produto = new Produto();
                            produto.setProdGrupo(prodGrupo);
                            produto.setProdSubgrupo(prodSubgrupo);
                            produto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                            produto.setNome(cursor.getString(cursor.getColumnIndex("NOME")));

                            produto.setUnidade(cursor.getString(cursor.getColumnIndex("UNIDADE")));
                            produto.setCodigoFabricante(cursor.getString(cursor.getColumnIndex("CODIGOFABRICANTE")));
                            produto.setEstoque(cursor.getDouble(cursor.getColumnIndex("ESTOQUE")));
                            produto.setEstoqueReservado(cursor.getDouble(cursor.getColumnIndex("ESTOQUERESERVADO")));
                            produto.setEstoqueDisponivel(cursor.getDouble(cursor.getColumnIndex("ESTOQUEDISPONIVEL")));
                            produto.setVlrCusto(cursor.getDouble(cursor.getColumnIndex("VLRCUSTO")));
                            produto.setVlrVenda1(cursor.getDouble(cursor.getColumnIndex("VLRV1")));
                            produto.setVlrVenda2(cursor.getDouble(cursor.getColumnIndex("VLRV2")));
                            produto.setVlrVenda3(cursor.getDouble(cursor.getColumnIndex("VLRV3")));
                            produto.setVlrVenda4(cursor.getDouble(cursor.getColumnIndex("VLRV4")));
                            produto.setVlrVenda5(cursor.getDouble(cursor.getColumnIndex("VLRV5")));
                            produto.setVlrVenda6(cursor.getDouble(cursor.getColumnIndex("VLRV6")));
                            produto.setPercentualMarkup(cursor.getDouble(cursor.getColumnIndex("PERCENTUALMARKUP")));

                            produto.setAplicacao(cursor.getString(cursor.getColumnIndex("APLICACAO")));
                            produto.setReferencia(cursor.getString(cursor.getColumnIndex("REFERENCIA")));
                            produto.setMarca(cursor.getString(cursor.getColumnIndex("MARCA")));
                            produto.setModelo(cursor.getString(cursor.getColumnIndex("MODELO")));
                            produto.setCor(cursor.getString(cursor.getColumnIndex("COR")));
                            produto.setCodigoMda(cursor.getString(cursor.getColumnIndex("CODIGOMDA")));
                            produto.setCodigoFiname(cursor.getString(cursor.getColumnIndex("CODIGOFINAME")));
                            produto.setCodigoNcm(cursor.getInt(cursor.getColumnIndex("CODIGONCM")));
                            produto.setTabelaCor(cursor.getInt(cursor.getColumnIndex("TABELACOR_ID")));
                            produto.setLinkImagem(cursor.getString(cursor.getColumnIndex("LINKIMAGEM")));

                            produto.setCodigoBarra(cursor.getString(cursor.getColumnIndex("CODIGOBARRA")));
                            produto.setCodigoGtin(cursor.getString(cursor.getColumnIndex("CODIGOGTIN")));

                            // Cleared so that a product without a matching price-table row can be
                            // told apart from one whose prices were replaced below.
                            produto.setProdTabelaPreco(null);

                        }

                        cursor.close();

                        // verificar ProdTabelaPreco
                        if (isProcessoOk()) {
                            // Example: VLRV1 is 10.00 in PRODS and 12.00 in price table 3; with
                            // _idTabelaPreco 3 the product comes back with VLRV1 12.00 and
                            // prodTabelaPreco set, and without a row for table 3 it keeps 10.00.
                            if (_idTabelaPreco > 0 && produto != null) {

                                // listar o objeto
                                ProdTabelaPreco prodTabelaPreco = retornaProdTabelaPreco(produto.get_id(), _idTabelaPreco);

                                if (isProcessoOk()) {
                                    if (prodTabelaPreco != null) {

                                        // troca os valores
                                        produto.setVlrVenda1(prodTabelaPreco.getVlrVenda1());
                                        produto.setVlrVenda2(prodTabelaPreco.getVlrVenda2());
                                        produto.setVlrVenda3(prodTabelaPreco.getVlrVenda3());
                                        produto.setVlrVenda4(prodTabelaPreco.getVlrVenda4());
                                        produto.setVlrVenda5(prodTabelaPreco.getVlrVenda5());
                                        produto.setVlrVenda6(prodTabelaPreco.getVlrVenda6());
                                        produto.setProdTabelaPreco(prodTabelaPreco);
                                    }

                                }

                            }

                        }

                    }
                }
            }
        } catch (Exception ex) {
            // Any exception discards a partly filled product.
            produto = null;
            addErro("Erro ao listarProdutoTela.\n " + ex.getMessage());
        }

        return produto;
    }

    //endregion


    //region OUTROS

    //region CLIENTES CONSULTA
    public Cursor listarClientesConsulta(int formPesquisa,
                                         String textoPesquisado,
                                         boolean soEssaCidade,
                                         String txtCNPJ,
                                         String txtCidade,
                                         String txtCodigo) {

        // Builds the client search. Only clients whose SITUACAO is NULL or OK are listed, and the
        // LEFT JOIN keeps clients without a city unless a city filter is given. None of the text
        // arguments may be null; typed texts are passed as bound arguments.
        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    // lendo a preferencia de pesquisa (inicia com / contem)
                    String iniciaCom_ContemC = BibGeral.prefsLer(context, "PESQUISA.CLIENTES", "PESQUISA_CONTEM");

                    // os textos digitados vao como parametros da consulta
                    ArrayList<String> argumentos = new ArrayList<>();

                    String sql = "SELECT CLIFORS._id," +
                            " CLIFORS.NOME," +
                            "        CLIFORS.NOMEFANTASIA" +
                            " FROM CLIFORS" +
                            " LEFT JOIN CIDADES ON " +
                            " (CLIFORS.CIDADE_ID = CIDADES._id) " +
                            " WHERE " +
                            "(COALESCE(CLIFORS.SITUACAO,'OK') = 'OK') ";

                    // Procura por CODIGO
                    if (txtCodigo.length() > 0) {
                        // verifica erro Codigo numerico
                        try {
                            // Used only to test that the code is numeric; a code that does not
                            // parse as an int is dropped, while the other filters still apply.
                            Integer.parseInt(txtCodigo);
                        } catch (Exception ex) {
                            txtCodigo="";
                        }
                        if (txtCodigo.length() > 0) {
                            // A numeric code replaces the base query with one that also matches
                            // the id as text containing those digits, so 12 finds 12, 120 and 312;
                            // name, CNPJ and city filters are appended after it.
                            sql = "SELECT CLIFORS._id," +
                                    " CLIFORS.NOME," +
                                    "        CLIFORS.NOMEFANTASIA" +
                                    " FROM CLIFORS" +
                                    " LEFT JOIN CIDADES ON " +
                                    " (CLIFORS.CIDADE_ID = CIDADES._id) " +
                                    " WHERE " +
                                    "(COALESCE(CLIFORS.SITUACAO,'OK') = 'OK') " +
                                    " AND (CLIFORS._id LIKE '%" + txtCodigo + "%' ) ";
                        }
                    }

                    // Procura por NOME
                    if (textoPesquisado.length() > 0) {

                        // Starts-with mode searches NOME only; contains mode searches NOME or
                        // NOMEFANTASIA and therefore binds the pattern twice.
                        if (iniciaCom_ContemC.equalsIgnoreCase("PESQUISA_INICIA_COM")) {
                            sql = sql.concat(" AND (CLIFORS.NOME LIKE ?) ");
                            argumentos.add(textoPesquisado + "%");
                        } else {
                            sql = sql.concat(" AND ((CLIFORS.NOME LIKE ?) OR" +
                                    " (CLIFORS.NOMEFANTASIA LIKE ?)) ");
                            argumentos.add("%" + textoPesquisado + "%");
                            argumentos.add("%" + textoPesquisado + "%");
                        }
                    }

                    // procura por cnpj
                    if (txtCNPJ.length() > 0) {
                        // CNPJ is matched as a prefix whatever the preference says.
                        sql = sql.concat(" AND (CLIFORS.CNPJ LIKE ?) ");
                        argumentos.add(txtCNPJ + "%");
                    }


                    // filtrando cidade
                    // Filters combine with AND, so a city narrows the name and CNPJ results
                    // instead of widening them.
                    if (txtCidade.length() > 0) {
                        // Both branches add the same condition and differ only in the pattern;
                        // with a city filter, clients without a city drop out because a NULL name
                        // never matches LIKE.
                        if (iniciaCom_ContemC.equalsIgnoreCase("PESQUISA_INICIA_COM")) {
                            sql = sql.concat(" AND (CIDADES.NOME LIKE ?) ");
                            argumentos.add(txtCidade + "%");
                        } else {
                            sql = sql.concat(" AND (CIDADES.NOME LIKE ?) ");
                            argumentos.add("%" + txtCidade + "%");
                        }
                    }


                    sql = sql.concat(" ORDER BY CLIFORS.NOME");
                    // argumentos has to grow in the same order as the ? marks are appended, since
                    // binding is by position.
                    cursor = BD_CF.rawQuery(sql, argumentos.toArray(new String[0]));

                }
            }

        } catch (Exception ex) {
            addErro("Erro ao listarClientesConsulta.\n " + ex.getMessage());
        }

        return cursor;
    }
    //endregion


    //region FORMAS DE PAGAMENTO

    public Cursor listarFormasPagamentoConsulta(int idCliente,
                                                String textoPesquisado) {

        // With a client id, lists the union of active forms with CARREGAPALMWEB = SIM, the
        // client's own default form and the forms linked in FORMAPAGCLIFORS; the last two appear
        // even when inactive. Without a client only the first set is listed, and ids of zero or
        // below are excluded throughout.
        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    String sql;
                    String[] argumentos = null;

                    if (idCliente > 0) {   // formas ativas e as do Cliente

                        // SQL pra pegar, formas de pgto, do cliente ou padrao
                        sql = "SELECT DISTINCT _id, NOME" +
                                " FROM (" +

                                "   SELECT F._id, F.NOME" +
                                "   FROM FORMAPAG F" +
                                "   WHERE (F._id > 0)" +
                                "    AND  (F.SITUACAO = 'ATIVO')" +
                                "    AND  (F.CARREGAPALMWEB = 'SIM')" +

                                "    UNION" +

                                "    SELECT F._id, F.NOME" +
                                "   FROM FORMAPAG F" +
                                "   INNER JOIN CLIFORS C" +
                                "   ON  (F._id = C.FORMAPAG)" +
                                "   WHERE (C._id  = " + idCliente + ")" +
                                "    AND  (F._id > 0)" +

                                "    UNION" +

                                "    SELECT F._id, F.NOME" +
                                "   FROM FORMAPAG F" +
                                "   INNER JOIN FORMAPAGCLIFORS FC" +
                                "   ON  (F._id = FC.FORMAPAG_ID)" +
                                "   INNER JOIN CLIFORS C" +
                                "   ON  (FC.CLIFOR_ID = C._id)" +
                                "   WHERE (C._id  = " + idCliente + ")" +
                                "    AND  (F._id > 0) " +

                                ") ";


                    } else { // lista todas as ativas
                        sql = "SELECT DISTINCT _id, NOME" +
                                " FROM (" +

                                "   SELECT F._id, F.NOME" +
                                "   FROM FORMAPAG F" +
                                "   WHERE (F._id > 0)" +
                                "    AND  (F.SITUACAO = 'ATIVO')" +
                                "    AND  (F.CARREGAPALMWEB = 'SIM') " +

                                ") ";
                    }

                    //pesquisa
                    if (textoPesquisado.trim().length() > 0) {
                        // The search filters the outer derived table, so it applies to all three
                        // sources at once.
                        sql = sql.concat(" WHERE (NOME LIKE ?) ");
                        argumentos = new String[]{"%" + textoPesquisado + "%"};
                    }

                    sql = sql.concat("ORDER BY NOME ");

                    // executando
                    cursor = BD_CF.rawQuery(sql, argumentos);
                }
            }
        } catch (Exception ex) {
            addErro("Erro ao listarFormasPagamentoConsulta.\n " + ex.getMessage());
        }
        return cursor;
    }
    //endregion


    //region CONFIGURACAO

    public Configuracao retornaConfiguracao() {
        // Reads the first row CONFIG returns into a full Configuracao, or null when the table is
        // empty or on error. The query names every column, including those added by
        // criarNovasColunasAtualizacao, so it fails on an older table until that pass has run.
        Cursor cursor;


        Configuracao config = null;

        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    String[] campos = new String[]{"_id",
                            "IP",
                            "PASTA",
                            "NOMEVENDEDOR",
                            "SENHA",
                            "MOSTRACUSTO",
                            "MOSTRAESTOQUE",
                            "PERMITEALTVLR",
                            "ALTFORMAPAG",
                            "PREVCODFAB",
                            "MOSTRAMARGEMLIQ",
                            "MOSTRATIPOVDA",
                            "NOMEQUANTREF",
                            "NOMEQUANTREF2",
                            "USAQUANTREF",
                            "USAQUANREF2",
                            "VERSAO",
                            "ALTERARTABELA",
                            "PODECADASTRARCLIENTES",
                            "OCULTAVENDA1",
                            "OCULTAVENDA2",
                            "OCULTAVENDA3",
                            "OCULTAVENDA4",
                            "OCULTAVENDA5",
                            "OCULTAVENDA6",
                            "MOSTRARIMPOSTOS",
                            "URL_CONSULTACNPJ",

                            "BLOQABAIXOMINIMO",
                            "ALTERARTABELAITEM",
                            "PERMITEDESCONTO",
                            "IPIBASESOBREOTOTAL",
                            "SEGUNDOSCONEXAO",

                            "EMPRESA_RAZAO",
                            "EMPRESA_FANTASIA",
                            "EMPRESA_CNPJ",
                            "EMPRESA_IE",
                            "EMPRESA_CIDADE",
                            "EMPRESA_UF",
                            "EMPRESA_RUA",
                            "EMPRESA_NUMERO",
                            "EMPRESA_BAIRRO",
                            "EMPRESA_CEP",
                            "EMPRESA_FONE",
                            "EMPRESA_LINKIMAGEM",


                    };

                    // (0 = 0) selects every row; only the first one is used.
                    cursor = BD_CF.query("CONFIG",
                            campos, "(0 = 0)",
                            null, null, null, null, null);

                    // pega o cursor e passa para o objeto "configuracao"
                    if (cursor.getCount() > 0) {
                        // existe cursor
                        cursor.moveToNext();
                        config = new Configuracao();
                        config.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                        config.setIp(cursor.getString(cursor.getColumnIndex("IP")));
                        config.setPasta(cursor.getString(cursor.getColumnIndex("PASTA")));
                        config.setNomeVendedor(cursor.getString(cursor.getColumnIndex("NOMEVENDEDOR")));
                        config.setSenha(cursor.getString(cursor.getColumnIndex("SENHA")));
                        config.setMostraCusto(cursor.getString(cursor.getColumnIndex("MOSTRACUSTO")));
                        config.setMostraEstoque(cursor.getString(cursor.getColumnIndex("MOSTRAESTOQUE")));
                        config.setPermiteAlterarValor(cursor.getString(cursor.getColumnIndex("PERMITEALTVLR")));
                        config.setAlteraFormaPagamento(cursor.getString(cursor.getColumnIndex("ALTFORMAPAG")));
                        config.setPriorizaCodigoFabricante(cursor.getString(cursor.getColumnIndex("PREVCODFAB")));
                        config.setMostraMargemLiq(cursor.getString(cursor.getColumnIndex("MOSTRAMARGEMLIQ")));
                        config.setMostraTipoVda(cursor.getString(cursor.getColumnIndex("MOSTRATIPOVDA")));
                        config.setNomeQuantRef(cursor.getString(cursor.getColumnIndex("NOMEQUANTREF")));
                        config.setNomeQuantRef2(cursor.getString(cursor.getColumnIndex("NOMEQUANTREF2")));
                        config.setUsaQuantRef(cursor.getString(cursor.getColumnIndex("USAQUANTREF")));
                        config.setUsaQuantRef2(cursor.getString(cursor.getColumnIndex("USAQUANREF2")));
                        config.setVersao(cursor.getString(cursor.getColumnIndex("VERSAO")));
                        config.setAlterarTabelasPreco(cursor.getString(cursor.getColumnIndex("ALTERARTABELA")));
                        config.setPodeCadastrarClientes(cursor.getString(cursor.getColumnIndex("PODECADASTRARCLIENTES")));
                        config.setOcultarValorVenda1(cursor.getString(cursor.getColumnIndex("OCULTAVENDA1")));
                        config.setOcultarValorVenda2(cursor.getString(cursor.getColumnIndex("OCULTAVENDA2")));
                        config.setOcultarValorVenda3(cursor.getString(cursor.getColumnIndex("OCULTAVENDA3")));
                        config.setOcultarValorVenda4(cursor.getString(cursor.getColumnIndex("OCULTAVENDA4")));
                        config.setOcultarValorVenda5(cursor.getString(cursor.getColumnIndex("OCULTAVENDA5")));
                        config.setOcultarValorVenda6(cursor.getString(cursor.getColumnIndex("OCULTAVENDA6")));
                        config.setMostrarImpostos(cursor.getString(cursor.getColumnIndex("MOSTRARIMPOSTOS")));
                        config.setUrlConsultaCNPJ(cursor.getString(cursor.getColumnIndex("URL_CONSULTACNPJ")));

                        config.setBloquearAbaixoMinimo(cursor.getString(cursor.getColumnIndex("BLOQABAIXOMINIMO")));
                        config.setAlterarTabelaItem(cursor.getString(cursor.getColumnIndex("ALTERARTABELAITEM")));
                        config.setPermiteDesconto(cursor.getString(cursor.getColumnIndex("PERMITEDESCONTO")));
                        config.setIpiBaseSobreTotal(cursor.getString(cursor.getColumnIndex("IPIBASESOBREOTOTAL")));


                        config.setSegundosConexao(cursor.getInt(cursor.getColumnIndex("SEGUNDOSCONEXAO")));

                        config.setEmpresaRazao(cursor.getString(cursor.getColumnIndex("EMPRESA_RAZAO")));
                        config.setEmpresaFantasia(cursor.getString(cursor.getColumnIndex("EMPRESA_FANTASIA")));
                        config.setEmpresaCNPJ(cursor.getString(cursor.getColumnIndex("EMPRESA_CNPJ")));
                        config.setEmpresaIE(cursor.getString(cursor.getColumnIndex("EMPRESA_IE")));
                        config.setEmpresaCidade(cursor.getString(cursor.getColumnIndex("EMPRESA_CIDADE")));
                        config.setEmpresaUF(cursor.getString(cursor.getColumnIndex("EMPRESA_UF")));
                        config.setEmpresaRua(cursor.getString(cursor.getColumnIndex("EMPRESA_RUA")));
                        config.setEmpresaNumero(cursor.getString(cursor.getColumnIndex("EMPRESA_NUMERO")));
                        config.setEmpresaBairro(cursor.getString(cursor.getColumnIndex("EMPRESA_BAIRRO")));
                        config.setEmpresaCEP(cursor.getString(cursor.getColumnIndex("EMPRESA_CEP")));
                        config.setEmpresaFone(cursor.getString(cursor.getColumnIndex("EMPRESA_FONE")));
                        config.setEmpresaLinkImagem(cursor.getString(cursor.getColumnIndex("EMPRESA_LINKIMAGEM")));


                    }

                    // fecha e tira o cursor da memoria
                    cursor.close();

                }
            }

        } catch (Exception ex) {
            // An exception discards a partly filled configuration.
            config = null;
            addErro("Erro retornaConfiguracao.\n " + ex.getMessage());
        }

        return config;
    }

    /**
     * Reads only _id, IP, PASTA, NOMEVENDEDOR and VERSAO, none of which
     * criarNovasColunasAtualizacao adds, which is why criarPersistencia can call it before that
     * pass.
     */
    public Configuracao retornaConfiguracaoSimples() {
        Cursor cursor;


        Configuracao config = null;

        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    String[] campos = new String[]{"_id",
                            "IP",
                            "PASTA",
                            "NOMEVENDEDOR",
                            "VERSAO"
                    };

                    cursor = BD_CF.query("CONFIG",
                            campos, "(0 = 0)",
                            null, null, null, null, null);

                    // pega o cursor e passa para o objeto "configuracao"
                    if (cursor.getCount() > 0) {
                        // existe cursor
                        cursor.moveToNext();
                        config = new Configuracao();
                        config.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                        config.setIp(cursor.getString(cursor.getColumnIndex("IP")));
                        config.setPasta(cursor.getString(cursor.getColumnIndex("PASTA")));
                        config.setNomeVendedor(cursor.getString(cursor.getColumnIndex("NOMEVENDEDOR")));
                        config.setVersao(cursor.getString(cursor.getColumnIndex("VERSAO")));

                    }

                    // fecha e tira o cursor da memoria
                    cursor.close();

                }
            }

        } catch (Exception ex) {
            config = null;
            addErro("Erro retornaConfiguracao.\n " + ex.getMessage());
        }

        return config;
    }

    //endregion

    //endregion



    public boolean alteraConfiguracao(Configuracao objeto){
        // Writes every setting except _id and SENHA to the row with the object's _id and then
        // mirrors the object into preferences, even when no row matches the id. Values are bound
        // as they are, so a null field becomes SQL NULL here, whereas insereConfiguracao stores
        // the text null.
        try{

            if( isProcessoOk() ){

                abrirBanco();

                // Forty-one placeholders are filled positionally by the forty-one values below;
                // SEGUNDOSCONEXAO and the _id key are concatenated as numbers.
                if( isProcessoOk() ){

                    // Cria o update
                    String SQL = "UPDATE CONFIG" +
                            " SET " +
                            " IP = ?, " +
                            " PASTA = ?, " +
                            " NOMEVENDEDOR = ?, " +
                            " MOSTRACUSTO = ?, " +
                            " PERMITEALTVLR = ?, " +
                            " MOSTRAESTOQUE = ?, " +
                            " ALTFORMAPAG = ?, " +
                            " PREVCODFAB = ?, " +
                            " MOSTRAMARGEMLIQ = ?, " +
                            " MOSTRATIPOVDA = ?, " +
                            " NOMEQUANTREF = ?, " +
                            " NOMEQUANTREF2 = ?, " +
                            " USAQUANTREF = ?, " +
                            " USAQUANREF2 = ?, " +
                            " ALTERARTABELA = ?, " +
                            " ALTERARTABELAITEM = ?, " +
                            " PODECADASTRARCLIENTES = ?, " +
                            " OCULTAVENDA1 = ?, " +
                            " OCULTAVENDA2 = ?, " +
                            " OCULTAVENDA3 = ?, " +
                            " OCULTAVENDA4 = ?, " +
                            " OCULTAVENDA5 = ?, " +
                            " OCULTAVENDA6 = ?, " +
                            " MOSTRARIMPOSTOS = ?, " +
                            " URL_CONSULTACNPJ = ?, " +
                            " BLOQABAIXOMINIMO = ?, " +
                            " PERMITEDESCONTO = ?, " +
                            " IPIBASESOBREOTOTAL = ?, " +
                            " SEGUNDOSCONEXAO = " + objeto.getSegundosConexao() + ", " +
                            " VERSAO = ?, " +
                            " EMPRESA_RAZAO = ?, " +
                            " EMPRESA_FANTASIA = ?, " +
                            " EMPRESA_CNPJ = ?, " +
                            " EMPRESA_IE = ?, " +
                            " EMPRESA_CIDADE = ?, " +
                            " EMPRESA_UF = ?, " +
                            " EMPRESA_RUA = ?, " +
                            " EMPRESA_NUMERO = ?, " +
                            " EMPRESA_BAIRRO = ?, " +
                            " EMPRESA_CEP = ?, " +
                            " EMPRESA_FONE = ?, " +
                            " EMPRESA_LINKIMAGEM = ? " +
                            " WHERE ( _id = " + objeto.get_id() + " ) ";

                    //executa o update com os valores como parametros
                    BD_CF.execSQL( SQL, new Object[]{
                            objeto.getIp(),
                            objeto.getPasta(),
                            objeto.getNomeVendedor(),
                            objeto.getMostraCusto(),
                            objeto.getPermiteAlterarValor(),
                            objeto.getMostraEstoque(),
                            objeto.getAlteraFormaPagamento(),
                            objeto.getPriorizaCodigoFabricante(),
                            objeto.getMostraMargemLiq(),
                            objeto.getMostraTipoVda(),
                            objeto.getNomeQuantRef(),
                            objeto.getNomeQuantRef2(),
                            objeto.getUsaQuantRef(),
                            objeto.getUsaQuantRef2(),
                            objeto.getAlterarTabelasPreco(),
                            objeto.getAlterarTabelaItem(),
                            objeto.getPodeCadastrarClientes(),
                            objeto.getOcultarValorVenda1(),
                            objeto.getOcultarValorVenda2(),
                            objeto.getOcultarValorVenda3(),
                            objeto.getOcultarValorVenda4(),
                            objeto.getOcultarValorVenda5(),
                            objeto.getOcultarValorVenda6(),
                            objeto.getMostrarImpostos(),
                            objeto.getUrlConsultaCNPJ(),
                            objeto.getBloquearAbaixoMinimo(),
                            objeto.getPermiteDesconto(),
                            objeto.getIpiBaseSobreTotal(),
                            objeto.getVersao(),
                            objeto.getEmpresaRazao(),
                            objeto.getEmpresaFantasia(),
                            objeto.getEmpresaCNPJ(),
                            objeto.getEmpresaIE(),
                            objeto.getEmpresaCidade(),
                            objeto.getEmpresaUF(),
                            objeto.getEmpresaRua(),
                            objeto.getEmpresaNumero(),
                            objeto.getEmpresaBairro(),
                            objeto.getEmpresaCEP(),
                            objeto.getEmpresaFone(),
                            objeto.getEmpresaLinkImagem()
                    } );

                    //altera os dados em SharedPreferences
                    BibGeral.prefsSalvarConfiguracao(context, objeto);

                }

            }

        }
        catch (Exception ex){
            addErro("Erro ao alterar configuracoes.\n " +  ex.getMessage() );
        }

        return isProcessoOk();
    }

    /**
     * Builds the default configuration, lets BibGeral.prefsLerConfiguracao update it from saved
     * preferences, and inserts it. Returns null when any step fails, leaving criarPersistencia
     * without a configuration to mirror.
     */
    public Configuracao insereConfiguracaoBasica(){

        Configuracao objeto = null;

        try {

            if( isProcessoOk() ) {

                objeto = new Configuracao();
                objeto.setIp( "127.0.0.1" );
                objeto.setPasta( "C:\\" );
                objeto.setNomeVendedor( "VENDEDOR" );
                objeto.setMostraCusto( "NAO" );
                objeto.setPermiteAlterarValor( "NAO" );
                objeto.setMostraEstoque( "NAO" );
                objeto.setAlteraFormaPagamento( "NAO" );
                objeto.setPriorizaCodigoFabricante( "NAO" );
                objeto.setMostraMargemLiq( "NAO" );
                objeto.setMostraTipoVda( "NAO" );
                objeto.setNomeQuantRef( "" );
                objeto.setNomeQuantRef2( "" );
                objeto.setUsaQuantRef( "NAO" );
                objeto.setUsaQuantRef2( "NAO" );
                objeto.setSenha( "" );
                // VERSAO holds the version code from BibGeral.getVersaoCodigo, stored as text.
                objeto.setVersao( String.valueOf(BibGeral.getVersaoCodigo()) );
                objeto.setAlterarTabelasPreco( "NAO" );
                objeto.setPodeCadastrarClientes( "NAO" );
                objeto.setOcultarValorVenda1( "NAO" );
                objeto.setOcultarValorVenda2( "NAO" );
                objeto.setOcultarValorVenda3( "NAO" );
                objeto.setOcultarValorVenda4( "NAO" );
                objeto.setOcultarValorVenda5( "NAO" );
                objeto.setOcultarValorVenda6( "NAO" );
                objeto.setMostrarImpostos( "NAO" );
                objeto.setUrlConsultaCNPJ( "" );
                objeto.setBloquearAbaixoMinimo( "NAO" );
                objeto.setAlterarTabelaItem( "NAO" );
                objeto.setPermiteDesconto( "NAO" );
                objeto.setIpiBaseSobreTotal( "NAO" );
                // Ten is the default for SEGUNDOSCONEXAO; each flag starts as NAO and each free
                // text as empty.
                objeto.setSegundosConexao( 10 );
                objeto.setEmpresaRazao( "" );
                objeto.setEmpresaFantasia( "" );
                objeto.setEmpresaCNPJ( "" );
                objeto.setEmpresaIE( "" );
                objeto.setEmpresaCidade( "" );
                objeto.setEmpresaUF( "" );
                objeto.setEmpresaRua( "" );
                objeto.setEmpresaNumero( "" );
                objeto.setEmpresaBairro( "" );
                objeto.setEmpresaCEP( "" );
                objeto.setEmpresaFone( "" );
                objeto.setEmpresaLinkImagem( "" );

                //copia dados de SharedPreferences
                BibGeral.prefsLerConfiguracao(context, objeto);

                //grava no banco de dados
                insereConfiguracao( objeto );

            }

        }
        catch (Exception e) {
            addErro("Erro ao criar configuracao basica.\n " +  e.getMessage() );
        }

        // insereConfiguracao records its own failure in the flag, and this check turns that into a
        // null result.
        return (isProcessoOk() ? objeto : null );
    }


    /**
     * Loads a client with its city, group and payment form in a single query. Id 0 returns null
     * without an error; negative ids, which belong to clients created on the device, are looked up
     * like any other.
     */
    public CliFor retornaClienteCompleto(int _idcli){

        CliFor clifor = null;

        try{

            if( isProcessoOk() ){

                abrirBanco();

                if( isProcessoOk() && _idcli != 0 ){

                    // LEFT JOINs keep the client when its city, group or form row is missing; the
                    // nested objects then hold the id stored on the client and null names.
                    String SQL = "SELECT C._id, C.NOME, C.NOMEFANTASIA, "+
                            "       C.RUA, C.NUMERORUA, C.BAIRRO, C.CEP, "+
                            "       C.FISICAJURIDICA, C.CNPJ, C.IE, "+
                            "       C.FONE, C.CELULAR, C.EMAIL, "+
                            "       C.CONTATOCOM, C.CONTATOFIN, "+
                            "       C.OBSERVACAO, "+
                            "       C.SITUACAOTRIBUTARIA, C.EMAILFINANCEIRO, "+
                            "       C.SITUACAO, C.TABELACLIENTE, "+
                            "       C.PRODSTABELAPRECO_ID, C.PRODSTABELAPRECO2_ID, "+
                            "       C.IDINCLUSAO, "+
                            "       C.CIDADE_ID, "+
                            "       CI.NOME AS NOMECIDADE, CI.ESTADO, "+
                            "       C.CLIFORGRUPO_ID, "+
                            "       G.NOME AS NOMEGRUPO, G.MARGEMLUCRO, "+
                            "       C.FORMAPAG, "+
                            "       F.NOME AS NOMEFORMA, F.TABELA, "+
                            "       F.SITUACAO AS SITUACAOPAG, "+
                            "      F.CARREGAPALMWEB "+
                            "FROM CLIFORS C "+
                            "LEFT JOIN CIDADES CI ON "+
                            " (C.CIDADE_ID = CI._id) "+
                            "LEFT JOIN CLIFORGRUPOS G ON "+
                            " (C.CLIFORGRUPO_ID = G._id) "+
                            "LEFT JOIN FORMAPAG F ON "+
                            " (C.FORMAPAG = F._id) "+
                            "WHERE (C._id = " + _idcli + ")";

                    //executa o select
                    Cursor cursor = BD_CF.rawQuery( SQL, null );

                    if( cursor.getCount() > 0 ){

                        cursor.moveToNext();

                        //preenche
                        clifor = new CliFor();
                        clifor.set_id( cursor.getInt( cursor.getColumnIndex("_id")) );
                        clifor.setNome( cursor.getString(cursor.getColumnIndex("NOME")) );
                        clifor.setNomeFantasia( cursor.getString(cursor.getColumnIndex("NOMEFANTASIA")) );
                        clifor.setRua( cursor.getString(cursor.getColumnIndex("RUA")) );
                        clifor.setNumeroRua( cursor.getString(cursor.getColumnIndex("NUMERORUA")) );
                        clifor.setBairro( cursor.getString(cursor.getColumnIndex("BAIRRO")) );
                        clifor.setCep( cursor.getString(cursor.getColumnIndex("CEP")) );
                        clifor.setFisicaJuridica( cursor.getString(cursor.getColumnIndex("FISICAJURIDICA")) );
                        clifor.setCnpj( cursor.getString(cursor.getColumnIndex("CNPJ")) );
                        clifor.setInscricao( cursor.getString(cursor.getColumnIndex("IE")) );
                        clifor.setFone( cursor.getString(cursor.getColumnIndex("FONE")) );
                        clifor.setCelular( cursor.getString(cursor.getColumnIndex("CELULAR")) );
                        clifor.setEmail( cursor.getString(cursor.getColumnIndex("EMAIL")) );
                        clifor.setContatoComercial( cursor.getString(cursor.getColumnIndex("CONTATOCOM")) );
                        clifor.setContatoFinanceiro( cursor.getString(cursor.getColumnIndex("CONTATOFIN")) );
                        clifor.setObservacao( cursor.getString(cursor.getColumnIndex("OBSERVACAO")) );
                        clifor.setSituacaoTributaria( cursor.getString(cursor.getColumnIndex("SITUACAOTRIBUTARIA")) );
                        clifor.setSituacao( cursor.getString(cursor.getColumnIndex("SITUACAO")) );
                        clifor.setEmailFinanceiro( cursor.getString(cursor.getColumnIndex("EMAILFINANCEIRO")) );

                        //inteiros
                        clifor.setTabelaAuxiliar( cursor.getInt(cursor.getColumnIndex("PRODSTABELAPRECO_ID")) );
                        clifor.setTabelaAuxiliar2( cursor.getInt(cursor.getColumnIndex("PRODSTABELAPRECO2_ID")) );
                        clifor.setIdInclusao( cursor.getInt(cursor.getColumnIndex("IDINCLUSAO")) );
                        clifor.setTabelaCliente( cursor.getInt(cursor.getColumnIndex("TABELACLIENTE")));

                        //Cidade
                        Cidade cidade = new Cidade();
                        cidade.set_id( cursor.getInt(cursor.getColumnIndex("CIDADE_ID")) );
                        cidade.setNome( cursor.getString(cursor.getColumnIndex("NOMECIDADE")) );
                        cidade.setEstado( cursor.getString(cursor.getColumnIndex("ESTADO")) );

                        clifor.setCidade( cidade );

                        //Grupo
                        CliForGrupo grupo = new CliForGrupo();
                        grupo.set_id( cursor.getInt(cursor.getColumnIndex("CLIFORGRUPO_ID")) );
                        grupo.setNome( cursor.getString(cursor.getColumnIndex("NOMEGRUPO")) );
                        grupo.setMargemLucro( cursor.getInt(cursor.getColumnIndex("MARGEMLUCRO")) );

                        clifor.setCliForGrupo( grupo );

                        //formapagamento
                        FormaPagamento forma = new FormaPagamento();
                        forma.set_id( cursor.getInt(cursor.getColumnIndex("FORMAPAG")) );
                        forma.setNome( cursor.getString(cursor.getColumnIndex("NOMEFORMA")) );
                        forma.setTabela( cursor.getInt(cursor.getColumnIndex("TABELA")) );
                        forma.setSituacao( cursor.getString(cursor.getColumnIndex("SITUACAOPAG")) );
                        forma.setCarregaPalmWeb( cursor.getString(cursor.getColumnIndex("CARREGAPALMWEB")) );

                        clifor.setFormaPagamento( forma );

                    }

                    //fecha o cursor para liberar os recursos
                    cursor.close();

                }
            }

        }
        catch (Exception e) {
            addErro("Erro ao retornaClienteCompleto.\n " +  e.getMessage() );
        }

        return clifor;
    }

	
	

	
    //...............................................................................:: LISTAR PEDIDOS | LISTAR FORMAPAG
	public Cursor listarPedidosLista(int flgFiltro, String dataINI, String dataFIM) {
		// Lists orders with a computed result and net margin. flgFiltro 0 lists NTRANSMITIDO
		// orders, 1 lists TRANSMITIDO orders and any other value lists all. The date range applies
		// only when both dates convert; a failure on either leaves dataINIFormatada empty, which
		// turns the range off.
		String    dataINIFormatada  = "";
		String    dataFIMFormatada  = "";
		Cursor    cursor = null;
		String    sql    = "";
		
		try {
			dataINIFormatada  = BibGeral.formataDataParaSql(dataINI);
			dataFIMFormatada  = BibGeral.formataDataParaSql(dataFIM);
		} catch (Exception e) {
			dataINIFormatada  = "";
		}		
		
		try {
			if (isProcessoOk()) {
				abrirBanco();
				if (isProcessoOk()) {
				   // Per order, CUSTOTOTAL sums quantity times product cost and CUSTOMARGEM sums
				   // item total times markup percent; RESULTADO is TOTAL minus both and
				   // MARGEMLIQUIDA is RESULTADO as a percent of TOTAL, zero when TOTAL is zero.
				   // Example: TOTAL 200 with one item of 4 units costing 30 and markup 10 gives
				   // 120 and 20, RESULTADO 60 and margin 30.
				   sql  = "SELECT _id, DATA, DATAPREVISAO,        CLIFOR_ID, NOME, TIPO, NEGOCIACAO, TOTAL,        VALORST, VALORIPI, TOTALCOMIMPOSTOS,        PRODSTABELAPRECO_ID, TABELAAUXILIAR,        DESCONTOVALOR,       "+
	                      "(TOTAL - CUSTOTOTAL - CUSTOMARGEM) AS RESULTADO,        "+
	                      "CASE          WHEN TOTAL = 0 THEN 0          ELSE            ((TOTAL - CUSTOTOTAL - CUSTOMARGEM) / TOTAL * 100)        END AS MARGEMLIQUIDA FROM ( "+
	                      "  SELECT _id, DATA, DATAPREVISAO,          CLIFOR_ID, NOME, TIPO, NEGOCIACAO,          TOTAL, DESCONTOVALOR,          VALORST, VALORIPI, TOTALCOMIMPOSTOS,          PRODSTABELAPRECO_ID, TABELAAUXILIAR,          SUM(CUSTOTOTAL) AS CUSTOTOTAL,          SUM(CUSTOMARGEM) AS CUSTOMARGEM  "+
	                      " FROM (      "+
                          "SELECT PEDVENDAS._id, PEDVENDAS.DATA,             PEDVENDAS.DATAPREVISAO,              "+
	                      "PEDVENDAS.CLIFOR_ID, CLIFORS.NOME,             PEDVENDAS.TIPO, PEDVENDAS.TOTAL,             "+
                          "PEDVENDAS.NEGOCIACAO,             COALESCE(PEDVENDAS.DESCONTOVALOR,0) AS DESCONTOVALOR,             "+
	                      "COALESCE(PEDVENDAS.VALORST,0) AS VALORST,             COALESCE(PEDVENDAS.VALORIPI,0) AS VALORIPI,             "+
                          "COALESCE(PEDVENDAS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS,             "+
	                      "PEDVENDAS.PRODSTABELAPRECO_ID,             PRODSTABELAPRECO.DESCRICAO AS TABELAAUXILIAR,             "+
                          "PEDVENDAITENS._id AS ITEM_ID,             (PEDVENDAITENS.QUANTIDADE * COALESCE(PRODS.VLRCUSTO,0)) AS CUSTOTOTAL,             "+
	                      "(PEDVENDAITENS.TOTAL * COALESCE(PRODS.PERCENTUALMARKUP,0) / 100) AS CUSTOMARGEM       "+
	                      "FROM PEDVENDAS      "+
	                      "INNER JOIN CLIFORS      "+
	                      "ON  (PEDVENDAS.CLIFOR_ID = CLIFORS._id)      "+
	                      "LEFT JOIN PRODSTABELAPRECO      "+
	                      "ON  (PEDVENDAS.PRODSTABELAPRECO_ID = PRODSTABELAPRECO._id)     "+
	                      "LEFT JOIN PEDVENDAITENS      "+
                          "ON  (PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID)      "+
	                      "LEFT JOIN PRODS      "+
                          "ON  (PEDVENDAITENS.PROD_ID = PRODS._id)      "+
	                      "WHERE ((0 = 0) ";
				   
					// -- 0 = pedidos novos, 1 = pedidos transmitidos
					if (flgFiltro == 0) {
					   // Replaces the whole text with a copy that adds SITUACAO = NTRANSMITIDO; a
					   // change to the base query has to be repeated in all three copies.
					   sql  = "SELECT _id, DATA, DATAPREVISAO,        CLIFOR_ID, NOME, TIPO, NEGOCIACAO, TOTAL,        VALORST, VALORIPI, TOTALCOMIMPOSTOS,        PRODSTABELAPRECO_ID, TABELAAUXILIAR,        DESCONTOVALOR,       "+
		                      "(TOTAL - CUSTOTOTAL - CUSTOMARGEM) AS RESULTADO,        "+
		                      "CASE          WHEN TOTAL = 0 THEN 0          ELSE            ((TOTAL - CUSTOTOTAL - CUSTOMARGEM) / TOTAL * 100)        END AS MARGEMLIQUIDA FROM ( "+
		                      "  SELECT _id, DATA, DATAPREVISAO,          CLIFOR_ID, NOME, TIPO, NEGOCIACAO,          TOTAL, DESCONTOVALOR,          VALORST, VALORIPI, TOTALCOMIMPOSTOS,          PRODSTABELAPRECO_ID, TABELAAUXILIAR,          SUM(CUSTOTOTAL) AS CUSTOTOTAL,          SUM(CUSTOMARGEM) AS CUSTOMARGEM  "+
		                      " FROM (      "+
	                          "SELECT PEDVENDAS._id, PEDVENDAS.DATA,             PEDVENDAS.DATAPREVISAO,              "+
		                      "PEDVENDAS.CLIFOR_ID, CLIFORS.NOME,             PEDVENDAS.TIPO, PEDVENDAS.TOTAL,             "+
	                          "PEDVENDAS.NEGOCIACAO,             COALESCE(PEDVENDAS.DESCONTOVALOR,0) AS DESCONTOVALOR,             "+
		                      "COALESCE(PEDVENDAS.VALORST,0) AS VALORST,             COALESCE(PEDVENDAS.VALORIPI,0) AS VALORIPI,             "+
	                          "COALESCE(PEDVENDAS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS,             "+
		                      "PEDVENDAS.PRODSTABELAPRECO_ID,             PRODSTABELAPRECO.DESCRICAO AS TABELAAUXILIAR,             "+
	                          "PEDVENDAITENS._id AS ITEM_ID,             (PEDVENDAITENS.QUANTIDADE * COALESCE(PRODS.VLRCUSTO,0)) AS CUSTOTOTAL,             "+
		                      "(PEDVENDAITENS.TOTAL * COALESCE(PRODS.PERCENTUALMARKUP,0) / 100) AS CUSTOMARGEM       "+
		                      "FROM PEDVENDAS      "+
		                      "INNER JOIN CLIFORS      "+
		                      "ON  (PEDVENDAS.CLIFOR_ID = CLIFORS._id)      "+
		                      "LEFT JOIN PRODSTABELAPRECO      "+
		                      "ON  (PEDVENDAS.PRODSTABELAPRECO_ID = PRODSTABELAPRECO._id)     "+
		                      "LEFT JOIN PEDVENDAITENS      "+
	                          "ON  (PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID)      "+
		                      "LEFT JOIN PRODS      "+
	                          "ON  (PEDVENDAITENS.PROD_ID = PRODS._id)      "+
		                      "WHERE ((0 = 0) "+
	                          "         AND (PEDVENDAS.SITUACAO = '"+"NTRANSMITIDO"+"' ) ";
				   
					} else if (flgFiltro == 1) {

					   // Same copy, restricted to SITUACAO = TRANSMITIDO.
					   sql  = "SELECT _id, DATA, DATAPREVISAO,        CLIFOR_ID, NOME, TIPO, NEGOCIACAO, TOTAL,        VALORST, VALORIPI, TOTALCOMIMPOSTOS,        PRODSTABELAPRECO_ID, TABELAAUXILIAR,        DESCONTOVALOR,       "+
		                      "(TOTAL - CUSTOTOTAL - CUSTOMARGEM) AS RESULTADO,        "+
		                      "CASE          WHEN TOTAL = 0 THEN 0          ELSE            ((TOTAL - CUSTOTOTAL - CUSTOMARGEM) / TOTAL * 100)        END AS MARGEMLIQUIDA FROM ( "+
		                      "  SELECT _id, DATA, DATAPREVISAO,          CLIFOR_ID, NOME, TIPO, NEGOCIACAO,          TOTAL, DESCONTOVALOR,          VALORST, VALORIPI, TOTALCOMIMPOSTOS,          PRODSTABELAPRECO_ID, TABELAAUXILIAR,          SUM(CUSTOTOTAL) AS CUSTOTOTAL,          SUM(CUSTOMARGEM) AS CUSTOMARGEM  "+
		                      " FROM (      "+
	                          "SELECT PEDVENDAS._id, PEDVENDAS.DATA,             PEDVENDAS.DATAPREVISAO,              "+
		                      "PEDVENDAS.CLIFOR_ID, CLIFORS.NOME,             PEDVENDAS.TIPO, PEDVENDAS.TOTAL,             "+
	                          "PEDVENDAS.NEGOCIACAO,             COALESCE(PEDVENDAS.DESCONTOVALOR,0) AS DESCONTOVALOR,             "+
		                      "COALESCE(PEDVENDAS.VALORST,0) AS VALORST,             COALESCE(PEDVENDAS.VALORIPI,0) AS VALORIPI,             "+
	                          "COALESCE(PEDVENDAS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS,             "+
		                      "PEDVENDAS.PRODSTABELAPRECO_ID,             PRODSTABELAPRECO.DESCRICAO AS TABELAAUXILIAR,             "+
	                          "PEDVENDAITENS._id AS ITEM_ID,             (PEDVENDAITENS.QUANTIDADE * COALESCE(PRODS.VLRCUSTO,0)) AS CUSTOTOTAL,             "+
		                      "(PEDVENDAITENS.TOTAL * COALESCE(PRODS.PERCENTUALMARKUP,0) / 100) AS CUSTOMARGEM       "+
		                      "FROM PEDVENDAS      "+
		                      "INNER JOIN CLIFORS      "+
		                      "ON  (PEDVENDAS.CLIFOR_ID = CLIFORS._id)      "+
		                      "LEFT JOIN PRODSTABELAPRECO      "+
		                      "ON  (PEDVENDAS.PRODSTABELAPRECO_ID = PRODSTABELAPRECO._id)     "+
		                      "LEFT JOIN PEDVENDAITENS      "+
	                          "ON  (PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID)      "+
		                      "LEFT JOIN PRODS      "+
	                          "ON  (PEDVENDAITENS.PROD_ID = PRODS._id)      "+
		                      "WHERE ((0 = 0) "+
	                     "         AND (PEDVENDAS.SITUACAO = '"+"TRANSMITIDO"+"' ) ";
					}
					
					// PEDVENDAS.DATA is read as day, month and year at character positions 1, 4
					// and 7 and reassembled as year-month-day for DATE, so stored dates must
					// follow that layout. The two bounds are inserted exactly as
					// BibGeral.formataDataParaSql returns them.
					if ((dataINIFormatada.length() > 0) && (dataFIMFormatada.length() > 0)) {
					    sql  = sql+
					           "         AND (DATE(SUBSTR(PEDVENDAS.DATA,7,4)||'-'||"+
                               "SUBSTR(PEDVENDAS.DATA,4,2)||'-'||SUBSTR(PEDVENDAS.DATA,1,2))  "+
                               "BETWEEN "+dataINIFormatada+" AND "+dataFIMFormatada+" )";
					}

					// GROUP BY 1 to 11 folds the per-item rows of one order together; the
					// remaining order columns are taken from one of its rows, which all carry the
					// same order values.
					sql  = sql+"              )   "+
                               ")   "+
                               "GROUP BY 1,2,3,4,5,6,7,8,9,10,11 ) ORDER BY _id DESC";

					// Newest order first; the INNER JOIN leaves out orders whose client row is
					// missing, while the LEFT JOIN keeps orders without items.
					cursor = BD_CF.rawQuery(sql, null);
                    
				}
			}
			
		} catch (Exception e) {
			addErro("Erro ao listarPedidosConsulta.\n "+e.getMessage());
		}			
		
		return cursor;
	}

	
	/**
	 * Deletes the items before the order itself. The two statements run separately, so a caller
	 * that needs both or neither wraps the call in transacaoStart, transacaoCommit and
	 * transacaoEnd. An id of zero or below does nothing and returns the current flag.
	 */
	public boolean excluirPedido(int idPedido) {
		String sql    = "";
		
		if ((idPedido > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
					 // -- exclui itens do pedido
					 sql  = "DELETE FROM PEDVENDAITENS WHERE(PEDVENDAITENS.PEDVENDA_ID = "+String.valueOf(idPedido)+")";
					 BD_CF.execSQL(sql);
					 // -- exclui pedido
 				     sql  = "DELETE FROM PEDVENDAS WHERE(PEDVENDAS._id = "+String.valueOf(idPedido)+")";
				     BD_CF.execSQL(sql);
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao excluir pedido.\n "+sql+"\n"+e.getMessage());
			}
		}
		return isProcessoOk();
	}	
	
	
	public boolean moverPedidoParaNovos(int idPedido) {
		String sql    = "";
		
		if ((idPedido > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
 				     // Moves the order back to NTRANSMITIDO, so it shows in the new-order list and
 				     // in the export of retornaCursorPedidoArquivo again.
 				     sql  = "UPDATE PEDVENDAS SET  SITUACAO = 'NTRANSMITIDO'  WHERE ( _id = "+String.valueOf(idPedido)+" ) ";
				     BD_CF.execSQL(sql);
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao alterar pedido.\n "+sql+"\n"+e.getMessage());
			}
		}
		return isProcessoOk();
	}		
	
	
	public boolean moverPedidoParaEnviados(String IDPedidos) {
		String sql    = "";
		
		if ((IDPedidos != null) && (IDPedidos.length() > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
 				     // IDPedidos is a comma-separated id list placed inside IN ( ); for example
 				     // 3,7,9 marks those three orders TRANSMITIDO.
 				     sql  = "UPDATE PEDVENDAS SET  SITUACAO = 'TRANSMITIDO'  WHERE ( _id in ("+IDPedidos+") ) ";
				     BD_CF.execSQL(sql);
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao alterar pedido.\n "+sql+"\n"+e.getMessage());
			}
		}
		return isProcessoOk();
	}
	
	
	public boolean excluirPedidosEnviados() {
		String sql    = "";
		try {
		  if (isProcessoOk()) {
			  abrirBanco();
			  if (isProcessoOk()) {
				     // Items go first because their subquery finds the transmitted orders by
				     // SITUACAO; once those orders were deleted it would match nothing and the
				     // items would stay behind.
				     sql  = "DELETE FROM PEDVENDAITENS WHERE (PEDVENDAITENS.PEDVENDA_ID IN "+
                            "(SELECT PEDVENDAS._ID FROM PEDVENDAS "+ 
			                " WHERE (PEDVENDAS.SITUACAO = 'TRANSMITIDO') ))";
					 BD_CF.execSQL(sql); 
					 
					 sql  = "DELETE FROM PEDVENDAS WHERE (PEDVENDAS.SITUACAO = 'TRANSMITIDO') ";  
			     	 BD_CF.execSQL(sql);  
			  }
		  }
		} catch (Exception e) {
			addErro("Erro ao excluir pedidos enviados.\n "+sql+"\n"+e.getMessage());
		} 
		return isProcessoOk();
	}	
	
	
	// -- retorna o cabecalho do pedido, com cliente e forma de pagamento.
	public PedVenda retornaPedidoCabecalho(int idPedido) {
		// Builds an order header with its full client and payment form. The client and form
		// lookups share the flag, so if either fails the order stays null; a payment form id of
		// zero yields a null form without an error.
		Cursor	  cursor		   = null;
		CliFor    clifor	       = null;
		FormaPagamento formaPag  = null;
		PedVenda  pedido 		= null;  
			
		if ((idPedido > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
 				     String[] colunas = new String[]{
					 	"PEDVENDAS._id", "PEDVENDAS.DATA", "PEDVENDAS.DATAPREVISAO", "PEDVENDAS.TOTAL", 
					   	"COALESCE(PEDVENDAS.DESCONTOVALOR,0) AS DESCONTOVALOR", "COALESCE(PEDVENDAS.VALORIPI,0) AS VALORIPI", 
					   	"COALESCE(PEDVENDAS.VALORST,0) AS VALORST", "COALESCE(PEDVENDAS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS", 
 					   	"PEDVENDAS.CLIFOR_ID", "PEDVENDAS.SITUACAO",  "PEDVENDAS.OBSERVACAO",
					   	"PEDVENDAS.OBSERVACAOSIMPLES",  
					   	"PEDVENDAS.VENDEDOR_ID", "PEDVENDAS.FORMAPAG_ID", "CLIFORS.NOME", "PEDVENDAS.TIPO", 
					   	"PEDVENDAS.PRODSTABELAPRECO_ID", "PEDVENDAS.TABELAPRECOITEM", 
					   	"PEDVENDAS.IDINCLUSAO", "PEDVENDAS.NEGOCIACAO"};					
	  				 String condicao  = "( (PEDVENDAS.CLIFOR_ID = CLIFORS._id) "+
	                                    "AND   (PEDVENDAS._id = "+idPedido+") )"; 
	                 // The implicit join with CLIFORS means an order whose client row is missing
	                 // returns null.
	                 cursor           = BD_CF.query("PEDVENDAS, CLIFORS", colunas, condicao, null, null, null, null, null);
	                 // --
					 if (cursor.getCount() > 0) {
					    cursor.moveToNext();			    
					    // The client comes through retornaClienteCompleto, so the order also
					    // carries the client's city, group and default form.
					    clifor = retornaClienteCompleto(cursor.getInt(cursor.getColumnIndex("CLIFOR_ID")));
					    if (isProcessoOk()) {
							formaPag = retornaFormaPagamento(cursor.getInt(cursor.getColumnIndex("FORMAPAG_ID")));
							if (isProcessoOk()) {
							    // -- dados pedido
								pedido                       = new PedVenda();
							    pedido.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
							    pedido.setData(BibGeral.stringParaData(cursor.getString(cursor.getColumnIndex("DATA"))));
							    // DATAPREVISAO must be a non-null string; an empty one leaves the
							    // forecast date unset, while a NULL throws and is recorded.
							    if (cursor.getString(cursor.getColumnIndex("DATAPREVISAO")).length() > 0) {
							    	pedido.setDataPrevisao(BibGeral.stringParaData(cursor.getString(cursor.getColumnIndex("DATAPREVISAO"))));
							    }
							    pedido.setVendedor_id(cursor.getInt(cursor.getColumnIndex("VENDEDOR_ID")));
							    pedido.setSituacao(cursor.getString(cursor.getColumnIndex("SITUACAO")));
							    pedido.setObservacao(cursor.getString(cursor.getColumnIndex("OBSERVACAO")));
							    pedido.setObservacaoSimples(cursor.getString(cursor.getColumnIndex("OBSERVACAOSIMPLES")));
							    pedido.setDescontoValor(cursor.getDouble(cursor.getColumnIndex("DESCONTOVALOR")));
							    pedido.setTotal(cursor.getDouble(cursor.getColumnIndex("TOTAL")));
							    pedido.setValorIPI(cursor.getDouble(cursor.getColumnIndex("VALORIPI")));
							    pedido.setValorST(cursor.getDouble(cursor.getColumnIndex("VALORST")));
							    pedido.setTotalComImpostos(cursor.getDouble(cursor.getColumnIndex("TOTALCOMIMPOSTOS")));
							    pedido.setNegociacao(cursor.getString(cursor.getColumnIndex("NEGOCIACAO")));
							    // --
							    pedido.setCliFor(clifor);
							    pedido.setFormaPagamento(formaPag);
							    pedido.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));
							    pedido.setIdInclusao(cursor.getInt(cursor.getColumnIndex("IDINCLUSAO")));
 							    pedido.setTabelaPrecoItem(cursor.getInt(cursor.getColumnIndex("TABELAPRECOITEM")));
 							    pedido.setTabelaAuxiliar(cursor.getInt(cursor.getColumnIndex("PRODSTABELAPRECO_ID")));
							}
					    }
					 }
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao procurar pedido cabecalho.\n "+e.getMessage());
				pedido  = null;
			} finally {
				// Closed here because the nested lookups run while this cursor is open and an
				// exception may leave the try early.
				if (cursor != null) {
					cursor.close();
				}
			}
		}	
		return pedido;
	}
	
	
 	/**
 	 * An id of zero or below returns null without an error; otherwise the row is read with the
 	 * name aliased as NOMEPAG.
 	 */
 	public FormaPagamento retornaFormaPagamento(int idFormaPagamento) {
		Cursor	  cursor			   = null;
		FormaPagamento formaPagamento  = null;
			
		if ((idFormaPagamento > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
 				     String[] colunas = new String[]{
					 	"FORMAPAG._id", "FORMAPAG.NOME AS NOMEPAG", "FORMAPAG.TABELA",
					   	"FORMAPAG.SITUACAO", "FORMAPAG.CARREGAPALMWEB"};					
	  				 String condicao  = "(FORMAPAG._id = "+idFormaPagamento+")"; 
	                 cursor           = BD_CF.query("FORMAPAG", colunas, condicao, null, null, null, null, null);
	                 // --
					 if (cursor.getCount() > 0) {
					    cursor.moveToNext();			    
						formaPagamento = new FormaPagamento();
						formaPagamento.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
						formaPagamento.setNome(cursor.getString(cursor.getColumnIndex("NOMEPAG")));
						formaPagamento.setTabela(cursor.getInt(cursor.getColumnIndex("TABELA")));
						formaPagamento.setSituacao(cursor.getString(cursor.getColumnIndex("SITUACAO")));
						formaPagamento.setCarregaPalmWeb(cursor.getString(cursor.getColumnIndex("CARREGAPALMWEB")));					
					 }
					 cursor.close();  					
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao procurar forma de pagamento.\n "+e.getMessage());
				formaPagamento = null;
			} 
		}	
		return formaPagamento;
	}
 	
 	
    //...............................................................................:: LISTAR FORMAPAG
 	public ArrayList<String> listarFormasPagamentoCombo(int idCliFor) {
		// Offers the same forms as listarFormasPagamentoConsulta as "(id) name" strings sorted by
		// name, after a first entry "(0) Selecione a forma de pagamento", so the id read from the
		// parentheses is 0 when nothing was chosen. The client-linked branches here do not exclude
		// ids of zero or below.
		String    		   sql	      = "";
		String		 	   linha	  = "";
		String    		   codigo	  = "";
		Cursor	  		   cursor	  = null;
		ArrayList<String>  lista	  = null;
		
		try {
			if (isProcessoOk()) {
				abrirBanco();
				if (isProcessoOk()) {	
					// -- cria a lista de dados.
					lista      = new ArrayList<String>();
					
					if (idCliFor > 0) {
					   sql  = "SELECT DISTINCT _id, NOME FROM (   SELECT F._id, F.NOME   FROM FORMAPAG F   WHERE (F._id > 0)    AND  (F.SITUACAO = 'ATIVO')    AND  (F.CARREGAPALMWEB = 'SIM')    UNION    SELECT F._id, F.NOME   FROM FORMAPAG F   INNER JOIN CLIFORS C   ON  (F._id = C.FORMAPAG)   WHERE (C._id  = "+idCliFor+")    UNION    SELECT F._id, F.NOME   FROM FORMAPAG F   INNER JOIN FORMAPAGCLIFORS FC   ON  (F._id = FC.FORMAPAG_ID)   INNER JOIN CLIFORS C   ON  (FC.CLIFOR_ID = C._id)   WHERE (C._id  = "+idCliFor+") ";
					} else {
					   sql = "SELECT DISTINCT _id, NOME FROM (   SELECT F._id, F.NOME   FROM FORMAPAG F   WHERE (F._id > 0)    AND  (F.SITUACAO = 'ATIVO')    AND  (F.CARREGAPALMWEB = 'SIM') ";
					}      
					// The closing parenthesis ends the derived table that both variants open.
					sql    = sql + ") ORDER BY NOME ";				
					cursor = BD_CF.rawQuery(sql, null);					
					
					codigo = "0";
					linha  = "("+codigo+") Selecione a forma de pagamento";
					lista.add(linha);
					while (cursor.moveToNext()) {
						    codigo = cursor.getString(cursor.getColumnIndex("_id"));
						    linha  = "("+codigo+") "+cursor.getString(cursor.getColumnIndex("NOME"));
						    lista.add(linha);
					}
					cursor.close();					
				}
			}
		} catch (Exception e) {
			addErro("Erro ao listarFormaPagamento.\n "+e.getMessage());
			lista   = null;
		}
		return lista;
	}
 	
 	



    ////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrayList<String> listarClientesGrupoCombo() {
        // Entries read "name -COD:id", after a first entry with code 0, so the text after -COD:
        // gives the chosen group id.
        ArrayList<String> lista = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    lista = new ArrayList<String>();
                    String sql = "";
                    Cursor cursor = null;
                    //////////////////////////////////////////////////
                    sql = "SELECT C._id, C.NOME ";
                    sql += "FROM CLIFORGRUPOS C ";
                    sql += "ORDER BY C.NOME ";
                    //////////////////////////////////////////////////
                    lista.add("Selecione o grupo -COD:0");
                    cursor = BD_CF.rawQuery(sql, null);
                    while(cursor.moveToNext()) {
                        lista.add(cursor.getString(cursor.getColumnIndex("NOME")) + " -COD:" + cursor.getString(cursor.getColumnIndex("_id")));
                    }
                    cursor.close();
                }
            }
        }
        catch (Exception erro) {
            lista = null;
            addErro("Erro ao listarClientesGrupoCombo.\n " + erro.getMessage());
        }
        return lista;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrayList<String> listarCidadesCombo() {
        // Same scheme as the group list, with the state after a hyphen: name-UF -COD:id.
        ArrayList<String> lista = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    lista = new ArrayList<String>();
                    String sql = "";
                    Cursor cursor = null;
                    //////////////////////////////////////////////////
                    sql = "SELECT C._id, C.NOME, C.ESTADO ";
                    sql += "FROM CIDADES C ";
                    sql += "ORDER BY C.NOME ";
                    //////////////////////////////////////////////////
                    lista.add("Selecione a cidade -COD:0");
                    cursor = BD_CF.rawQuery(sql, null);
                    while(cursor.moveToNext()) {
                        lista.add(cursor.getString(cursor.getColumnIndex("NOME")) + "-" + cursor.getString(cursor.getColumnIndex("ESTADO")) + " -COD:" + cursor.getString(cursor.getColumnIndex("_id")));
                    }
                    cursor.close();
                }
            }
        }
        catch (Exception erro) {
            lista = null;
            addErro("Erro ao listarCidadesCombo.\n " + erro.getMessage());
        }
        return lista;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrayList<String> listarTabelaAuxiliarCombo() {
        // Lists every price-table header, after a first entry with code 0.
        ArrayList<String> lista = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    lista = new ArrayList<String>();
                    String sql = "";
                    Cursor cursor = null;
                    //////////////////////////////////////////////////
                    sql = "SELECT P._id, P.DESCRICAO ";
                    sql += "FROM PRODSTABELAPRECO P ";
                    sql += "ORDER BY P.DESCRICAO ";
                    //////////////////////////////////////////////////
                    lista.add("Selecione a tabela -COD:0");
                    cursor = BD_CF.rawQuery(sql, null);
                    while(cursor.moveToNext()) {
                        lista.add(cursor.getString(cursor.getColumnIndex("DESCRICAO")) + " -COD:" + cursor.getString(cursor.getColumnIndex("_id")));
                    }
                    cursor.close();
                }
            }
        }
        catch (Exception erro) {
            lista = null;
            addErro("Erro ao listarTabelaAuxiliarCombo.\n " + erro.getMessage());
        }
        return lista;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrayList<String> listarTabelaAuxiliarCliente(int idCliente) {
        // Returns the client's two assigned price tables with no extra first entry; UNION ALL
        // followed by DISTINCT shows a table once when it fills both slots, and the list is empty
        // when the client has none.
        ArrayList<String> lista = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    lista = new ArrayList<String>();
                    String sql = "";
                    Cursor cursor = null;
                    //////////////////////////////////////////////////
                    sql = "SELECT DISTINCT _id, DESCRICAO ";
                    sql += "FROM ";
                    sql += "( ";
                    sql += "   SELECT P._id, P.DESCRICAO ";
                    sql += "   FROM PRODSTABELAPRECO P ";
                    sql += "   INNER JOIN CLIFORS C ";
                    sql += "   ON  (C.PRODSTABELAPRECO_ID = P._id) ";
                    sql += "   WHERE (C._id = " + idCliente + ") ";
                    sql += " ";
                    sql += "   UNION ALL ";
                    sql += " ";
                    sql += "   SELECT P._id, P.DESCRICAO ";
                    sql += "   FROM PRODSTABELAPRECO P ";
                    sql += "   INNER JOIN CLIFORS C ";
                    sql += "   ON  (C.PRODSTABELAPRECO2_ID = P._id) ";
                    sql += "   WHERE (C._id = " + idCliente + ") ";
                    sql += ") ";
                    sql += "ORDER BY DESCRICAO ";
                    //////////////////////////////////////////////////
                    cursor = BD_CF.rawQuery(sql, null);
                    while(cursor.moveToNext()) {
                        lista.add(cursor.getString(cursor.getColumnIndex("DESCRICAO")) + " -COD:" + cursor.getString(cursor.getColumnIndex("_id")));
                    }
                    cursor.close();
                }
            }
        }
        catch (Exception erro) {
            lista = null;
            addErro("Erro ao listarTabelaAuxiliarCliente.\n " + erro.getMessage());
        }
        return lista;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean atualizaPedidoCab(PedVenda pedVenda) {
        // Saves the header: an id above zero updates it, otherwise it is inserted and the new id
        // is written back into pedVenda. The new id is taken as the highest PEDVENDAS._id, which
        // holds only while no other order is inserted between the two calls.
        boolean retorno = true;
        try {
            if (isProcessoOk()) {
                if (pedVenda.get_id() > 0) {
                    //update
                    alteraPedidoCab(pedVenda);
                } else {
                    //insert
                    inserePedidoCab(pedVenda);
                    if (isProcessoOk()) {
                        int iPedidoId = retornaUltimoPedido();
                        if (iPedidoId > 0) {
                            pedVenda.set_id(iPedidoId);
                        } else {
                            addErro("Nao foi possivel retornar\n o ultimo numero de pedido.");
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            addErro("Erro ao atualizar o cabecalho do pedido.\n " + ex.getMessage());
        }
        finally {
            if (!isProcessoOk()) {
                retorno = false;
            }
        }
        return retorno;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean inserePedidoCab(PedVenda pedVenda) {
        // A client that isClienteLiberado rejects stops the insert with an error naming its
        // situation. A client with a negative id has that id copied to IDINCLUSAO, so the original
        // device id stays on the order after alteraCodigoClienteImportado moves CLIFOR_ID to a
        // positive id.
        boolean retorno = true;
        String sql = "";
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    //VERIFICA O STATUS DO CLIENTE
                    if (pedVenda.getCliFor() != null) {
                        if (!pedVenda.getCliFor().isClienteLiberado()) {
                            addErro("Venda nao pode ser incluida.\n Cliente " + pedVenda.getCliFor().getSituacao());
                        }
                    }
                    if (isProcessoOk()) {
                        //CLIENTE COM ID NEGATIVO: GUARDA ESSE ID COMO IDINCLUSAO
                        if (pedVenda.getCliFor() != null && pedVenda.getCliFor().get_id() < 0) {
                            pedVenda.setIdInclusao(pedVenda.getCliFor().get_id());
                        }
                        //ATUALIZA NO BANCO (APOSTROFOS DOS TEXTOS DUPLICADOS)
                        sql = "INSERT INTO PEDVENDAS (CLIFOR_ID, DATA, DATAPREVISAO, FORMAPAG_ID, VENDEDOR_ID, IDINCLUSAO, PRODSTABELAPRECO_ID, TABELAPRECOITEM, SITUACAO, TIPO, NEGOCIACAO, OBSERVACAO, OBSERVACAOSIMPLES) VALUES (";
                        sql += pedVenda.getCliFor().get_id() + ", ";
                        // Dates are written as quoted strings from BibGeral.dataParaString;
                        // listarPedidosLista expects that text to hold day, month and year at
                        // fixed positions.
                        sql += "'" + BibGeral.dataParaString(pedVenda.getData()) + "', ";
                        sql += "'" + BibGeral.dataParaString(pedVenda.getDataPrevisao()) + "', ";
                        sql += pedVenda.getFormaPagamento().get_id() + ", ";
                        sql += pedVenda.getVendedor_id() + ", ";
                        sql += pedVenda.getIdInclusao() + ", ";
                        sql += pedVenda.getTabelaAuxiliar() + ", ";
                        sql += pedVenda.getTabelaPrecoItem() + ", ";
                        // Texts are quoted with each apostrophe doubled, so it's becomes 'it''s';
                        // a null field is stored as the text null.
                        sql += "'" + String.valueOf(pedVenda.getSituacao()).replace("'", "''") + "', ";
                        sql += "'" + String.valueOf(pedVenda.getTipo()).replace("'", "''") + "', ";
                        sql += "'" + String.valueOf(pedVenda.getNegociacao()).replace("'", "''") + "', ";
                        sql += "'" + String.valueOf(pedVenda.getObservacao()).replace("'", "''") + "', ";
                        sql += "'" + String.valueOf(pedVenda.getObservacaoSimples()).replace("'", "''") + "')";
                        BD_CF.execSQL(sql);
                    }
                }
            }
        }
        catch (Exception ex) {
            addErro("Erro ao na funcao inserePedidoCab().\n " + sql + "\n" + ex.getMessage() );
        }
        finally {
            if (isProcessoOk()) {
                retorno = true;
            }
            else {
                retorno = false;
            }
        }
        return retorno;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean alteraPedidoCab(PedVenda pedVenda) {
        boolean retorno = true;
        String sql = "";
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    //VERIFICA O STATUS DO CLIENTE
                    if (pedVenda.getCliFor() != null) {
                        if (!pedVenda.getCliFor().isClienteLiberado()) {
                            addErro("Venda nao pode ser alterada.\n Cliente " + pedVenda.getCliFor().getSituacao());
                        }
                    }
                    if (isProcessoOk()) {
                        //ATUALIZA NO BANCO (APOSTROFOS DOS TEXTOS DUPLICADOS)
                        sql = "UPDATE PEDVENDAS SET ";
                        // IDINCLUSAO is not in the SET list, so the original device client id
                        // survives an edit; every other header column is rewritten from the
                        // object.
                        sql += " CLIFOR_ID = " + pedVenda.getCliFor().get_id() + ", ";
                        sql += " DATA = '" + BibGeral.dataParaString(pedVenda.getData()) + "', ";
                        sql += " DATAPREVISAO = '" + BibGeral.dataParaString(pedVenda.getDataPrevisao()) + "', ";
                        sql += " FORMAPAG_ID = " + pedVenda.getFormaPagamento().get_id() + ", ";
                        sql += " VENDEDOR_ID = " + pedVenda.getVendedor_id() + ", ";
                        sql += " PRODSTABELAPRECO_ID = " + pedVenda.getTabelaAuxiliar() + ", ";
                        sql += " TABELAPRECOITEM = " + pedVenda.getTabelaPrecoItem() + ", ";
                        sql += " SITUACAO = '" + String.valueOf(pedVenda.getSituacao()).replace("'", "''") + "', ";
                        sql += " TIPO = '" + String.valueOf(pedVenda.getTipo()).replace("'", "''") + "', ";
                        sql += " NEGOCIACAO = '" + String.valueOf(pedVenda.getNegociacao()).replace("'", "''") + "', ";
                        sql += " OBSERVACAO = '" + String.valueOf(pedVenda.getObservacao()).replace("'", "''") + "', ";
                        sql += " OBSERVACAOSIMPLES = '" + String.valueOf(pedVenda.getObservacaoSimples()).replace("'", "''") + "' ";
                        sql += " WHERE ( _id = " + pedVenda.get_id() + " ) ";
                        BD_CF.execSQL(sql);
                    }
                }
            }
        }
        catch (Exception ex) {
            addErro("Erro ao na funcao alteraPedidoCab().\n " + sql + "\n" + ex.getMessage() );
        }
        finally {
            if (isProcessoOk()) {
                retorno = true;
            }
            else {
                retorno = false;
            }
        }
        return retorno;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public int retornaUltimoPedido() {
        // An aggregate query returns exactly one row, so getCount is 1 even when PEDVENDAS is
        // empty.
        int iPedidoId = 0;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String[] campos = new String[]{"MAX(_id) AS PEDVENDA_ID"};
                    Cursor cursor = BD_CF.query("PEDVENDAS", campos, null, null, null, null, null, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        iPedidoId = cursor.getInt(cursor.getColumnIndex("PEDVENDA_ID"));
                    }
                    cursor.close();
                }
            }
        }
        catch (Exception ex) {
            iPedidoId = 0;
            addErro("Erro ao retornar o ultimo pedido.\n " + ex.getMessage());
        }
        return iPedidoId;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// TABELA PEDVENDAITENS ////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public Cursor listarPedidoItensLista(int iPedidoId) {
        // An order id of zero or below records an error, unlike most lookups here. Items whose
        // product row is missing are not listed because of the INNER JOIN. RESULTADO and
        // MARGEMLIQUIDA use the order-level formula per item: total 100, 2 units costing 30 and
        // markup 5 give 60 and 5, result 35 and margin 35.
        Cursor cursor = null;
        try {
            if (iPedidoId > 0) {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        ///////////////////[_id-0]/[PROD_ID-1]/[DESCSUPLEMENTAR-2]/[TABELACORITEM_ID-3]/[QUANTIDADE-4]/[VALOR-5/[DESCONTOPERC-6]/[DESCONTOVALOR-7]/[TOTAL-8]/[VALORST-9]/[VALORIPI-10]/[TOTALCOMIMPOSTOS-11]/[NOME-12]/[CODIGOFABRICANTE-13]/[RESULTADO-14]/[MARGEMLIQUIDA-15]
                        String sql = "SELECT _id, PROD_ID, DESCSUPLEMENTAR, ";
                        sql += "       TABELACORITEM_ID, QUANTIDADE, VALOR, ";
                        sql += "       DESCONTOPERC, DESCONTOVALOR, ";
                        sql += "       TOTAL, ";
                        sql += "       VALORST, VALORIPI, ";
                        sql += "       TOTALCOMIMPOSTOS, ";
                        sql += "       NOME, CODIGOFABRICANTE, ";
                        sql += "       (TOTAL - CUSTOTOTAL - CUSTOMARGEM) AS RESULTADO, ";
                        sql += "       CASE ";
                        sql += "          WHEN TOTAL = 0 THEN 0 ";
                        sql += "         ELSE ";
                        sql += "            ((TOTAL - CUSTOTOTAL - CUSTOMARGEM) / TOTAL * 100) ";
                        sql += "       END AS MARGEMLIQUIDA ";
                        sql += " FROM ( ";
                        sql += "    SELECT PEDVENDAITENS._id, PEDVENDAITENS.PROD_ID, ";
                        sql += "           PEDVENDAITENS.DESCSUPLEMENTAR, ";
                        sql += "           PEDVENDAITENS.TABELACORITEM_ID, ";
                        sql += "           PEDVENDAITENS.QUANTIDADE, ";
                        sql += "           PEDVENDAITENS.VALOR, ";
                        sql += "           PEDVENDAITENS.DESCONTOPERC, ";
                        sql += "           PEDVENDAITENS.DESCONTOVALOR, ";
                        sql += "           PEDVENDAITENS.TOTAL, ";
                        sql += "           COALESCE(PEDVENDAITENS.VALORST,0) AS VALORST, ";
                        sql += "           COALESCE(PEDVENDAITENS.VALORIPI,0) AS VALORIPI, ";
                        sql += "           COALESCE(PEDVENDAITENS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS, ";
                        sql += "           PRODS.NOME, PRODS.CODIGOFABRICANTE, ";
                        sql += "           (PEDVENDAITENS.QUANTIDADE * COALESCE(PRODS.VLRCUSTO,0)) AS CUSTOTOTAL, ";
                        sql += "           (PEDVENDAITENS.TOTAL * COALESCE(PRODS.PERCENTUALMARKUP,0) / 100) AS CUSTOMARGEM ";
                        sql += "    FROM PEDVENDAITENS ";
                        sql += "    INNER JOIN PRODS ";
                        sql += "    ON (PEDVENDAITENS.PROD_ID = PRODS._id) ";
                        sql += "    WHERE (PEDVENDAITENS.PEDVENDA_ID = " + iPedidoId + ") ";
                        sql += ") ";
                        cursor = BD_CF.rawQuery(sql, null);
                    }
                }
            }
            else {
                addErro("Erro listarPedidoItensLista, pedido zerado.\n ");
            }
        }
        catch (Exception ex) {
            cursor = null;
            addErro("Erro ao listarPedidosConsulta.\n " + ex.getMessage());
        }
        return cursor;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean excluirPedidoItem(int idPedido, int idItem) {
        // After the delete the order totals are recomputed from the remaining items, so idPedido
        // must be the item's own order. An item id of zero or below does nothing.
        boolean retorno = true;
        String sql = "";
        if (idItem > 0) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        sql = "DELETE FROM PEDVENDAITENS WHERE(PEDVENDAITENS._id = " + idItem + ")";
                        BD_CF.execSQL(sql);
                        atualizaTotalPedido(idPedido);
                    }
                }
            } catch (Exception ex) {
                addErro("Erro ao excluir item do pedido.\n " + sql + "\n" + ex.getMessage());
            }
        }
        if (!isProcessoOk()) {
            retorno = false;
        }
        return retorno;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public PedVendaItem retornaPedItem(int idItem, int iTabelaUsada) {
        // iTabelaUsada is a price-table header id handed to retornaProduto so the product's six
        // prices reflect that table. When the product is missing, retornaProduto records an error,
        // no item is built and null is returned.
        PedVendaItem pedItem = null;
        if (idItem > 0) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        String[] campos = new String[]{"PEDVENDAITENS._id", "PEDVENDAITENS.PROD_ID",
                                "PEDVENDAITENS.PEDVENDA_ID", "PEDVENDAITENS.DESCSUPLEMENTAR",
                                "PEDVENDAITENS.QUANTIDADE", "PEDVENDAITENS.QUANTIDADEREF AS CAIXAS",
                                "PEDVENDAITENS.QUANTIDADEREF2 AS PECAS", "PEDVENDAITENS.VALOR",
                                "PEDVENDAITENS.VALOR1", "PEDVENDAITENS.VALOR2",
                                "PEDVENDAITENS.VALOR3", "PEDVENDAITENS.VALOR4", "PEDVENDAITENS.VALOR5", "PEDVENDAITENS.VALOR6",
                                "PEDVENDAITENS.DESCONTOPERC", "PEDVENDAITENS.DESCONTOVALOR",
                                "PEDVENDAITENS.TOTAL", "COALESCE(PEDVENDAITENS.ALIQST,0) AS ALIQST", "COALESCE(PEDVENDAITENS.VALORST,0) AS VALORST", "COALESCE(PEDVENDAITENS.ALIQIPI,0) AS ALIQIPI",
                                "COALESCE(PEDVENDAITENS.VALORIPI,0) AS VALORIPI", "COALESCE(PEDVENDAITENS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS",
                                "PEDVENDAITENS.TIPOVENDAITEM", "PEDVENDAITENS.TABELACORITEM_ID", "PEDVENDAITENS.TABELAPRECOITEM",
                                "PEDVENDAITENS.OBSERVACAO"};
                        String filtro = "(PEDVENDAITENS._id = " + idItem + ")";
                        Cursor cursor = BD_CF.query("PEDVENDAITENS", campos, filtro, null, null, null, null, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            Produto produtoRetorno = retornaProduto(cursor.getInt(cursor.getColumnIndex("PROD_ID")), iTabelaUsada);
                            if (isProcessoOk()) {
                                pedItem = new PedVendaItem();
                                pedItem.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                                pedItem.setPedVenda_id(cursor.getInt(cursor.getColumnIndex("PEDVENDA_ID")));
                                pedItem.setProduto(produtoRetorno);
                                pedItem.setTabelaCorItem_id(cursor.getInt(cursor.getColumnIndex("TABELACORITEM_ID")));
                                pedItem.setTipoVendaItem(cursor.getInt(cursor.getColumnIndex("TIPOVENDAITEM")));
                                pedItem.setQuantidade(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE")));
                                pedItem.setCaixas(cursor.getDouble(cursor.getColumnIndex("CAIXAS")));
                                pedItem.setPecas(cursor.getDouble(cursor.getColumnIndex("PECAS")));
                                pedItem.setValor(cursor.getDouble(cursor.getColumnIndex("VALOR")));
                                pedItem.setValor1(cursor.getDouble(cursor.getColumnIndex("VALOR1")));
                                pedItem.setValor2(cursor.getDouble(cursor.getColumnIndex("VALOR2")));
                                pedItem.setValor3(cursor.getDouble(cursor.getColumnIndex("VALOR3")));
                                pedItem.setValor4(cursor.getDouble(cursor.getColumnIndex("VALOR4")));
                                pedItem.setValor5(cursor.getDouble(cursor.getColumnIndex("VALOR5")));
                                pedItem.setValor6(cursor.getDouble(cursor.getColumnIndex("VALOR6")));
                                pedItem.setDescontoPerc(cursor.getDouble(cursor.getColumnIndex("DESCONTOPERC")));
                                pedItem.setDescontoValor(cursor.getDouble(cursor.getColumnIndex("DESCONTOVALOR")));
                                pedItem.setTotal(cursor.getDouble(cursor.getColumnIndex("TOTAL")));
                                pedItem.setAliqST(cursor.getDouble(cursor.getColumnIndex("ALIQST")));
                                pedItem.setValorST(cursor.getDouble(cursor.getColumnIndex("VALORST")));
                                pedItem.setAliqIPI(cursor.getDouble(cursor.getColumnIndex("ALIQIPI")));
                                pedItem.setValorIPI(cursor.getDouble(cursor.getColumnIndex("VALORIPI")));
                                pedItem.setTotalComImpostos(cursor.getDouble(cursor.getColumnIndex("TOTALCOMIMPOSTOS")));
                                pedItem.setObservacao(cursor.getString(cursor.getColumnIndex("OBSERVACAO")));
                                // TABELAPRECOITEM is copied only when BibGeral.entreInt accepts it
                                // for the bounds 1 and 6; otherwise the item keeps the value
                                // PedVendaItem starts with.
                                if (!cursor.isNull(cursor.getColumnIndex("TABELAPRECOITEM"))) {
                                    if (BibGeral.entreInt(cursor.getInt(cursor.getColumnIndex("TABELAPRECOITEM")), 1, 6)) {
                                        pedItem.setTabelaPrecoItem(cursor.getInt(cursor.getColumnIndex("TABELAPRECOITEM")));
                                    }
                                }
                                // DESCSUPLEMENTAR is copied only when present and non-empty.
                                if (!cursor.isNull(cursor.getColumnIndex("DESCSUPLEMENTAR"))) {
                                    if (cursor.getString(cursor.getColumnIndex("DESCSUPLEMENTAR")).length() > 0) {
                                        pedItem.setDescSuplementar(cursor.getString(cursor.getColumnIndex("DESCSUPLEMENTAR")));
                                    }
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            } catch (Exception ex) {
                pedItem = null;
                addErro("Erro ao procurar item do pedido.\n " + ex.getMessage());
            }
        }
        return pedItem;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public Produto retornaProduto(int iProdId, int iTabela) {
        // Never returns null: a missing or failed product becomes a Produto with id -1, name NAO
        // ENCONTRADO and an empty unit. An id of zero or below gives that fallback without an
        // error; a missing row gives it with an error.
        Produto produtoRetorno = null;
        if (iProdId > 0) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        String[] campos = new String[]{"_id", "NOME", "ESTOQUE", "VLRCUSTO", "UNIDADE",
                                "CODIGOFABRICANTE", "VLRV1", "VLRV2", "VLRV3", "VLRV4", "VLRV5", "VLRV6",
                                "PERCENTUALMARKUP", "PESOLIQUIDO1", "PESOLIQUIDO2", "TABELACOR_ID", "VALORMINIMO"};
                        String filtro = "(_id = " + iProdId + ")";
                        Cursor cursor = BD_CF.query("PRODS", campos, filtro, null, null, null, null, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            produtoRetorno = new Produto();
                            produtoRetorno.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                            produtoRetorno.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
                            produtoRetorno.setUnidade(cursor.getString(cursor.getColumnIndex("UNIDADE")));
                            produtoRetorno.setCodigoFabricante(cursor.getString(cursor.getColumnIndex("CODIGOFABRICANTE")));
                            produtoRetorno.setEstoque(cursor.getDouble(cursor.getColumnIndex("ESTOQUE")));
                            produtoRetorno.setVlrVenda1(cursor.getDouble(cursor.getColumnIndex("VLRV1")));
                            produtoRetorno.setVlrVenda2(cursor.getDouble(cursor.getColumnIndex("VLRV2")));
                            produtoRetorno.setVlrVenda3(cursor.getDouble(cursor.getColumnIndex("VLRV3")));
                            produtoRetorno.setVlrVenda4(cursor.getDouble(cursor.getColumnIndex("VLRV4")));
                            produtoRetorno.setVlrVenda5(cursor.getDouble(cursor.getColumnIndex("VLRV5")));
                            produtoRetorno.setVlrVenda6(cursor.getDouble(cursor.getColumnIndex("VLRV6")));
                            produtoRetorno.setVlrCusto(cursor.getDouble(cursor.getColumnIndex("VLRCUSTO")));
                            produtoRetorno.setPercentualMarkup(cursor.getDouble(cursor.getColumnIndex("PERCENTUALMARKUP")));
                            produtoRetorno.setPesoLiquido1(cursor.getDouble(cursor.getColumnIndex("PESOLIQUIDO1")));
                            produtoRetorno.setPesoLiquido2(cursor.getDouble(cursor.getColumnIndex("PESOLIQUIDO2")));
                            produtoRetorno.setTabelaCor(cursor.getInt(cursor.getColumnIndex("TABELACOR_ID")));
                            produtoRetorno.setValorMinimo(cursor.getDouble(cursor.getColumnIndex("VALORMINIMO")));
                            produtoRetorno.setProdTabelaPreco(null);
                        }
                        else {
                            // Recording the error also keeps the price-table step below from
                            // running on a null product.
                            addErro("Produto nao encontrado.");
                        }
                        cursor.close();
                        // With iTabela above zero, a matching row in that price table replaces the
                        // six sale prices and stays on the product for its tax rates.
                        if (isProcessoOk() && iTabela > 0) {
                            ProdTabelaPreco prodTabelaPreco = retornaProdTabelaPreco(produtoRetorno.get_id(), iTabela);
                            if (isProcessoOk() && prodTabelaPreco != null) {
                                produtoRetorno.setVlrVenda1(prodTabelaPreco.getVlrVenda1());
                                produtoRetorno.setVlrVenda2(prodTabelaPreco.getVlrVenda2());
                                produtoRetorno.setVlrVenda3(prodTabelaPreco.getVlrVenda3());
                                produtoRetorno.setVlrVenda4(prodTabelaPreco.getVlrVenda4());
                                produtoRetorno.setVlrVenda5(prodTabelaPreco.getVlrVenda5());
                                produtoRetorno.setVlrVenda6(prodTabelaPreco.getVlrVenda6());
                                produtoRetorno.setProdTabelaPreco(prodTabelaPreco);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                produtoRetorno = null;
                addErro("Erro ao retornar produto.\n " + ex.getMessage());
            }
        }
        // Runs after the try as well, so an exception also ends in the fallback product.
        if (produtoRetorno == null) {
            produtoRetorno = new Produto();
            produtoRetorno.set_id(-1);
            produtoRetorno.setNome("NAO ENCONTRADO");
            produtoRetorno.setUnidade("");
        }
        return produtoRetorno;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////


	public Produto retornaProduto(String CodigoFabricante, int TabelaPreco_id) {
		
		// Same as the id lookup but by maker's code, passed as a bound argument; when several
		// products share the code, the first row returned is used. An empty code gives the
		// fallback without an error.
		Produto objProduto = null;

		try {

			if ((CodigoFabricante.length() > 0) && (isProcessoOk())) {
				 
				abrirBanco();
				
				if ( isProcessoOk() ) {

				String[] lstCampos = {"_id","NOME","ESTOQUE","VLRCUSTO", "UNIDADE","CODIGOFABRICANTE", "VLRV1", "VLRV2","VLRV3","VLRV4","VLRV5","VLRV6","PERCENTUALMARKUP","PESOLIQUIDO1","PESOLIQUIDO2","TABELACOR_ID", "VALORMINIMO" };

				Cursor cursor = BD_CF.query("PRODS",lstCampos, "(CODIGOFABRICANTE = ?)", new String[] { CodigoFabricante }, null, null,	null, null);

				if (cursor.getCount() > 0) {

					cursor.moveToNext();

					objProduto = new Produto();
					objProduto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
					objProduto.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
					objProduto.setUnidade(cursor.getString(cursor.getColumnIndex("UNIDADE")));
					objProduto.setCodigoFabricante(cursor.getString(cursor.getColumnIndex("CODIGOFABRICANTE")));
					objProduto.setEstoque(cursor.getDouble(cursor.getColumnIndex("ESTOQUE")));
					objProduto.setVlrVenda1(cursor.getDouble(cursor.getColumnIndex("VLRV1")));
					objProduto.setVlrVenda2(cursor.getDouble(cursor.getColumnIndex("VLRV2")));
					objProduto.setVlrVenda3(cursor.getDouble(cursor.getColumnIndex("VLRV3")));
					objProduto.setVlrVenda4(cursor.getDouble(cursor.getColumnIndex("VLRV4")));
					objProduto.setVlrVenda5(cursor.getDouble(cursor.getColumnIndex("VLRV5")));
					objProduto.setVlrVenda6(cursor.getDouble(cursor.getColumnIndex("VLRV6")));
					objProduto.setVlrCusto(cursor.getDouble(cursor.getColumnIndex("VLRCUSTO")));
					objProduto.setPercentualMarkup(cursor.getDouble(cursor.getColumnIndex("PERCENTUALMARKUP")));
					objProduto.setPesoLiquido1(cursor.getDouble(cursor.getColumnIndex("PESOLIQUIDO1")));
					objProduto.setPesoLiquido2(cursor.getDouble(cursor.getColumnIndex("PESOLIQUIDO2")));
					objProduto.setTabelaCor(cursor.getInt(cursor.getColumnIndex("TABELACOR_ID")));
					objProduto.setValorMinimo(cursor.getDouble(cursor.getColumnIndex("VALORMINIMO")));
					
					objProduto.setProdTabelaPreco(null);
				}
				else {
					addErro("Produto nao encontrado.");
				}

				cursor.close();

				if ( isProcessoOk() ) {
					if (TabelaPreco_id > 0 ) {
						//Verifica se tem produto na tabela de preco
						ProdTabelaPreco objProdTabelaPreco = retornaProdTabelaPreco(objProduto.get_id(), TabelaPreco_id);

						if ( isProcessoOk() ) {
							if (objProdTabelaPreco != null) {
								objProduto.setVlrVenda1(objProdTabelaPreco.getVlrVenda1());
								objProduto.setVlrVenda2(objProdTabelaPreco.getVlrVenda2());
								objProduto.setVlrVenda3(objProdTabelaPreco.getVlrVenda3());
								objProduto.setVlrVenda4(objProdTabelaPreco.getVlrVenda4());
								objProduto.setVlrVenda5(objProdTabelaPreco.getVlrVenda5());
								objProduto.setVlrVenda6(objProdTabelaPreco.getVlrVenda6());

								objProduto.setProdTabelaPreco(objProdTabelaPreco);
							}
						}
					}
				}
				
				}
			}
		} catch (Exception e) {
			//Em caso de erro devolve o produto "NAO ENCONTRADO"
			objProduto = null;
			addErro("Erro ao retornar produto.\n " + e.getMessage());
		}

		if (objProduto == null) {
			objProduto = new Produto();
			objProduto.set_id(-1);
			objProduto.setNome("NAO ENCONTRADO");
			objProduto.setUnidade("");
		}

		return objProduto;
	}


	public boolean atualizaPedidoItemTela(PedVendaItem objPedVendaItem) {

		// Saves an item the way the item screen needs: update when it has an id, otherwise insert
		// and take the highest PEDVENDAITENS._id as its new id.
		try {

			if ( isProcessoOk() ) {

				if ( objPedVendaItem.get_id() > 0 ) {
					alteraPedidoItem(objPedVendaItem);
				}
				else {
					inserePedidoItem(objPedVendaItem);

					if ( isProcessoOk() ) {

						//Recupera o id gerado para o item inserido
						int iUltimoItem = retornaUltimoPedidoItem();

						if ( iUltimoItem > 0 ) {
							objPedVendaItem.set_id(iUltimoItem);
						}
						else {
							addErro("Nao foi possivel retornar\n o ultimo numero de item do pedido.");
						}
					}
				}

				// Totals are refreshed after both paths, since adding or changing one item changes
				// the order sums.
				if ( isProcessoOk() && objPedVendaItem != null && objPedVendaItem.getPedVenda_id() > 0 ) {
					atualizaTotalPedido(objPedVendaItem.getPedVenda_id());
				}
			}

		} catch (Exception e) {
			addErro("Erro atualizaPedidoItemTela().\n " + e.getMessage());
		}

		return isProcessoOk();

	}

	
	public boolean inserePedidoItem(PedVendaItem objPedVendaItem) {

		boolean bOk;
		String sSql = "";

		try {
			
			bOk = isProcessoOk();
			
			if (bOk) {
				 
    			abrirBanco();
    			
    			bOk = isProcessoOk();
    			
    			if ( bOk ) {
					
					// Caixas and Pecas go into QUANTIDADEREF and QUANTIDADEREF2, the columns
					// retornaPedItem reads back as CAIXAS and PECAS. Numbers are concatenated;
					// only the supplementary description and the note are bound.
					sSql = "INSERT INTO PEDVENDAITENS (PEDVENDA_ID, PROD_ID, " + 
						   "QUANTIDADE, QUANTIDADEREF, QUANTIDADEREF2, VALOR,  " +
						   "VALOR1, VALOR2, VALOR3,  " +
						   "VALOR4, VALOR5, VALOR6,  " +
						   "DESCONTOPERC, DESCONTOVALOR,  " +
						   "TOTAL, ALIQST, VALORST, ALIQIPI, VALORIPI, TOTALCOMIMPOSTOS, TIPOVENDAITEM,  " +
						   "DESCSUPLEMENTAR, TABELACORITEM_ID,  " +
						   "TABELAPRECOITEM, OBSERVACAO)  " +
						   "VALUES (" + objPedVendaItem.getPedVenda_id() + ", " + objPedVendaItem.getProduto().get_id() + ", " +
						   objPedVendaItem.getQuantidade() + ", " + objPedVendaItem.getCaixas() + ", " + objPedVendaItem.getPecas() + ", " + objPedVendaItem.getValor() + ", " + 
						   objPedVendaItem.getValor1() + ", " + objPedVendaItem.getValor2() + ", " + objPedVendaItem.getValor3() + ", " + 
						   objPedVendaItem.getValor4() + ", " + objPedVendaItem.getValor5() + ", " + objPedVendaItem.getValor6() + ", " + 
						   objPedVendaItem.getDescontoPerc() + ", " + objPedVendaItem.getDescontoValor() + ", " + 
						   objPedVendaItem.getTotal() +
						   ", " + objPedVendaItem.getAliqST() + ", " + objPedVendaItem.getValorST() +
						   ", " + objPedVendaItem.getAliqIPI() + ", " + objPedVendaItem.getValorIPI() +
						   ", " + objPedVendaItem.getTotalComImpostos() +	
						   ", " + objPedVendaItem.getTipoVendaItem() + ", ?, " + 
						   objPedVendaItem.getTabelaCorItem_id() + ", " + objPedVendaItem.getTabelaPrecoItem() + ", ? )";
					
					//Textos livres vao como parametros
					BD_CF.execSQL(sSql, new Object[] { String.valueOf(objPedVendaItem.getDescSuplementar()),
							String.valueOf(objPedVendaItem.getObservacao()) });

				}
			}

		} catch (Exception e) {
			addErro("Erro inserePedidoItem().\n " + sSql + "\n" + e.getMessage());
		}

		return isProcessoOk();

	}
	
	
	public boolean alteraPedidoItem(PedVendaItem objPedVendaItem) {

		boolean bOk;
		String sSql = "";

		try {
			
			bOk = isProcessoOk();
			
			if ( bOk ) {

    			abrirBanco();
    			
    			bOk = isProcessoOk();
    			
    			if ( bOk ) {

					// Overwrites every item column from the object, keyed by _id, including
					// PEDVENDA_ID and PROD_ID, so the object has to be fully loaded, for example
					// by retornaPedItem, before it is changed and saved.
					sSql = "UPDATE PEDVENDAITENS SET  " + 
						   "PEDVENDA_ID = " + objPedVendaItem.getPedVenda_id() + ",  " +
					       "PROD_ID = " + objPedVendaItem.getProduto().get_id() + ",  " +
					       "DESCSUPLEMENTAR = ?,  " +
						   "QUANTIDADE = " + objPedVendaItem.getQuantidade() + ",  " +
					       "QUANTIDADEREF = " + objPedVendaItem.getCaixas() + ",  " +
						   "QUANTIDADEREF2 = " + objPedVendaItem.getPecas() + ",  " +
						   "VALOR = " + objPedVendaItem.getValor() + ",  " +
					       "VALOR1 = " + objPedVendaItem.getValor1() + ",  " +
						   "VALOR2 = " + objPedVendaItem.getValor2() + ",  " +
						   "VALOR3 = " + objPedVendaItem.getValor3() + ",  " +
						   "VALOR4 = " + objPedVendaItem.getValor4() + ",  " +
						   "VALOR5 = " + objPedVendaItem.getValor5() + ",  " +
						   "VALOR6 = " + objPedVendaItem.getValor6() + ",  " +
						   "DESCONTOPERC = " + objPedVendaItem.getDescontoPerc() + ",  " +
						   "DESCONTOVALOR = " + objPedVendaItem.getDescontoValor() + ",  " +
						   "TOTAL = " + objPedVendaItem.getTotal() + ",  " +
						   "ALIQST = " + objPedVendaItem.getAliqST() + ",  " +
						   "VALORST = " + objPedVendaItem.getValorST() + ",  " +
						   "ALIQIPI = " + objPedVendaItem.getAliqIPI() + ",  " +
						   "VALORIPI = " + objPedVendaItem.getValorIPI() + ",  " +
						   "TOTALCOMIMPOSTOS= " + objPedVendaItem.getTotalComImpostos() + ",  " +
						   "TIPOVENDAITEM = " + objPedVendaItem.getTipoVendaItem() + ",  " +
						   "TABELACORITEM_ID = " + objPedVendaItem.getTabelaCorItem_id() + ",  " +
						   "TABELAPRECOITEM = " + objPedVendaItem.getTabelaPrecoItem() + ",  " +
						   "OBSERVACAO = ?  " +
						   "WHERE ( _id = " + objPedVendaItem.get_id() + " ) ";
					
					//Textos livres vao como parametros, na ordem em que aparecem no comando
					BD_CF.execSQL(sSql, new Object[] { String.valueOf(objPedVendaItem.getDescSuplementar()),
							String.valueOf(objPedVendaItem.getObservacao()) });

				}
    				
			}
			
		} catch (Exception e) {
			addErro("Erro alteraPedidoItem().\n " + sSql + "\n" + e.getMessage());
		}

		return isProcessoOk();

	}

	
	public int retornaUltimoPedidoItem() {
		
		int iRetorno = 0;
		
		boolean bOk;
		
		try {
			
			bOk = isProcessoOk();
			
			if (bOk) {
				
    			abrirBanco();
    			
    			bOk = isProcessoOk();
    			
    			if ( bOk ) {
    				
    				// Same highest-id rule as retornaUltimoPedido, so it has to run right after
    				// the insert on this instance.
    				String[] lstColunas = {"MAX(_id) AS PEDVENDAITEM_ID"};
    				
    				Cursor cContador = BD_CF.query("PEDVENDAITENS",lstColunas, null, null, null, null, null, null);
    				
    				if ( cContador.getCount() > 0 ) {
    					cContador.moveToNext();
    					
    					iRetorno = cContador.getInt(cContador.getColumnIndex("PEDVENDAITEM_ID"));
    				}
    				
    				//Fecha o cursor
    				cContador.close();

    			}
    			
			}

			
		} catch ( Exception e ) {
			
			addErro("Erro ao retornar o ultimo item do pedido.\n " + e.getMessage());
			
		}
		
		return iRetorno;
		
	}

	
	public boolean atualizaTotalPedido(int iPedVenda_id) {

		// Recomputes the order's stored totals as sums over its items and writes them to
		// PEDVENDAS. Example: items with totals 90 and 45 and discounts 10 and 5 give TOTAL 135
		// and DESCONTOVALOR 15; retornaPedidoImpressao later shows 150 as SUBTOTAL.
		double dTotalVenda = 0;
		double dTotalDescontoValor = 0; 
		
		//Campos de impostos do item do pedido / usados no total do pedido
		double dValorST = 0;
		double dValorIPI = 0;
		double dTotalComImpostos = 0;

		String sSql = "";

		boolean bOk = true;

		try {

			// An order id of zero or below does nothing and reports success.
			if ( iPedVenda_id > 0 ) {
				
				bOk = isProcessoOk();
				
				if ( bOk ) {
					
	    			abrirBanco();
	    			
	    			bOk = isProcessoOk();
	    			
	    			if ( bOk ) {

	    				// Missing tax values count as zero through COALESCE, so items saved before
	    				// the tax columns existed add nothing to the tax totals.
	    				String[] lstCampos = {"SUM(PEDVENDAITENS.TOTAL) AS TOTAL", "SUM(PEDVENDAITENS.DESCONTOVALOR) AS DESCONTOVALOR",
	    						              "SUM(COALESCE(PEDVENDAITENS.VALORST,0)) AS VALORST","SUM(COALESCE(PEDVENDAITENS.VALORIPI,0)) AS VALORIPI",
	    						              "SUM(COALESCE(PEDVENDAITENS.TOTALCOMIMPOSTOS,0)) AS TOTALCOMIMPOSTOS"};
	    				
	    				Cursor cCursor = BD_CF.query("PEDVENDAITENS", lstCampos, "(PEDVENDA_ID = " + iPedVenda_id + ")", null, null, null, null, null);
	    				
	    				if (cCursor.getCount() > 0) {
	    					cCursor.moveToNext();
	    					
	    					dTotalVenda = cCursor.getDouble(cCursor.getColumnIndex("TOTAL"));
	    					dTotalDescontoValor = cCursor.getDouble(cCursor.getColumnIndex("DESCONTOVALOR"));
	    					
	    					dValorST = cCursor.getDouble(cCursor.getColumnIndex("VALORST"));
	    					dValorIPI = cCursor.getDouble(cCursor.getColumnIndex("VALORIPI"));
	    					dTotalComImpostos = cCursor.getDouble(cCursor.getColumnIndex("TOTALCOMIMPOSTOS"));
	    					
	    				}
	    				
	    				cCursor.close();
	    				
	    				// The doubles are written in Java's text form, for example 135.0.
	    				sSql = "UPDATE PEDVENDAS SET  TOTAL = " + dTotalVenda + ",  " +
	    					   "DESCONTOVALOR = " + dTotalDescontoValor +
	    					   ",  VALORST = " + dValorST +
	    					   ",  VALORIPI = " + dValorIPI +
	    					   ",  TOTALCOMIMPOSTOS = " + dTotalComImpostos +	
	    					   " WHERE ( _id = " + iPedVenda_id + " ) ";
	    				
	    				BD_CF.execSQL(sSql);

	    			}
					
				}
				
			}
			
		} catch (Exception e) {
			addErro("Erro ao totalizar o pedido.\n " + sSql + "\n" + e.getMessage());
		}
		
		return isProcessoOk();
		
	}

	
	public Cursor retornaCursorPedidoArquivo(int iPedido_id) {
		
		// Returns one row per item, joined to its order header, for writing orders to a file. A
		// positive id selects that order whatever its situation; zero or below selects every
		// NTRANSMITIDO order not marked as a negotiation.
		Cursor cursor = null;
		String lstTabelas = "";
		String lstCampos[] = {"PEDVENDAS._id AS PEDIDO_ID", "PEDVENDAS.CLIFOR_ID", "PEDVENDAS.FORMAPAG_ID",
							  "PEDVENDAS.DATA", "PEDVENDAS.DATAPREVISAO",
							  "PEDVENDAS.TIPO", "PEDVENDAS.OBSERVACAO", "PEDVENDAS.OBSERVACAOSIMPLES", "PEDVENDAS.IDINCLUSAO",
							  "PEDVENDAS.PRODSTABELAPRECO_ID", "PEDVENDAS.TABELAPRECOITEM",

							  "PEDVENDAITENS._id AS ITEM_ID", "PEDVENDAITENS.PROD_ID",
							  "PEDVENDAITENS.DESCSUPLEMENTAR","PEDVENDAITENS.QUANTIDADE", "PEDVENDAITENS.QUANTIDADEREF", "PEDVENDAITENS.QUANTIDADEREF2",
							  "PEDVENDAITENS.VALOR","PEDVENDAITENS.VALOR1", "PEDVENDAITENS.VALOR2", "PEDVENDAITENS.VALOR3",
							  "PEDVENDAITENS.VALOR4","PEDVENDAITENS.VALOR5", "PEDVENDAITENS.VALOR6",
							  "PEDVENDAITENS.DESCONTOPERC", "PEDVENDAITENS.DESCONTOVALOR", "PEDVENDAITENS.TIPOVENDAITEM", "PEDVENDAITENS.TABELACORITEM_ID",
							  "PEDVENDAITENS.OBSERVACAO AS OBSITEM"};

		String lstWhereAux = null;
		// Sorted by order and then by item, so the rows of each order are consecutive.
		String lstOrdem = "PEDVENDAS._id, PEDVENDAITENS._id";
				
		try {
    		
    		if ( isProcessoOk() ) {
    			
    			abrirBanco();
    			
				if ( isProcessoOk() ) {

	    			if ( iPedido_id > 0 ) {
	    				lstWhereAux = "(PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID) AND (PEDVENDAS._id = " + iPedido_id + ") ";
	    			}
	    			else {
	    				lstWhereAux = "(PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID)";
	    				
	    				//Seleciona apenas os registros nao transmitidos
	    				lstWhereAux += " AND (PEDVENDAS.SITUACAO = 'NTRANSMITIDO') ";
	    				
	    				//Se não é negociação
	    				lstWhereAux += " AND (COALESCE(PEDVENDAS.NEGOCIACAO,'NAO') <> 'SIM') "; 
	    				
	    			}
	    			
	    			//Cliente selecionado
	    			lstWhereAux += " AND (PEDVENDAS.CLIFOR_ID > 0) ";
	    			
	    			// The CLIFOR_ID > 0 condition leaves out orders of clients created on the
	    			// device until alteraCodigoClienteImportado gives them a positive id; orders
	    			// without items do not appear because of the join.
	    			lstTabelas = "PEDVENDAS, PEDVENDAITENS";
					cursor = BD_CF.query(lstTabelas,lstCampos, lstWhereAux, null, null, null,lstOrdem, null);
    			
				}
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar consulta de pedidos para envio de arquivo.\n " + e.getMessage());
		}
		
		return cursor;
		
	}
		
	
    /**
     * Lists the history rows with a total for one client, newest PEDVENDA_ID first, exposing
     * PEDVENDA_ID as _id. Client id 0 records an error, and clients whose SITUACAO is other than
     * NULL or OK give no rows.
     */
    public Cursor listarHistoricoCab(int iCliforSelecionado) {
    	
    	Cursor cursor=null;
		String SqlSelect = "";
    	
		try {
			
    		if ( isProcessoOk() ) {
				
    			abrirBanco();
    			
    			if ( iCliforSelecionado != 0 ) {
				
					
    	    			if ( isProcessoOk() ) {
    						
    						// The form join applies only to ids above zero, and a missing form
    						// shows as an empty name.
    						SqlSelect = "SELECT H.PEDVENDA_ID AS _id, " +
    								"       H.DATA, H.TOTAL, " +
    								"       COALESCE(F.NOME,'') AS FORMAPAGAMENTO " + 
    								"FROM HISTORICO H " + 
    								"INNER JOIN CLIFORS C ON " + 
    								" (H.CLIFOR_ID = C._id) " +
    								" LEFT JOIN FORMAPAG F ON " + 
    								" (H.FORMAPAG_ID > 0) AND (H.FORMAPAG_ID = F._id) " +
    								"WHERE (H.CLIFOR_ID = " + iCliforSelecionado + ") " + //Cliente selecionado
    								" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') "	+
    								" AND  (NOT(H.TOTAL IS NULL)) " +
    								" ORDER BY H.PEDVENDA_ID DESC ";
    						 
    				    	cursor = BD_CF.rawQuery(SqlSelect, null); 
    	    			
    	    			}
    	    			
    			}
    			else {
    				
    				addErro("Cliente nao foi informado.\nTente novamente.");
    				
    			}
	    			
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar cabecalho dos historicos.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}
    
    
    //Retorna apenas um cabecalho do historico
    public Cursor listarHistoricoCabUnico(int iPedVenda_id) {
    	
    	// Same query narrowed to one PEDVENDA_ID; an id of 0 records an error.
    	Cursor cursor=null;
		String SqlSelect = "";
    	
		try {
			
    		if ( isProcessoOk() ) {
				
    			abrirBanco();
    			
    			if ( iPedVenda_id != 0 ) {
				
					
    	    			if ( isProcessoOk() ) {
    						
    						SqlSelect = "SELECT H.PEDVENDA_ID AS _id, " +
    								"       H.DATA, H.TOTAL, " +
    								"       COALESCE(F.NOME,'') AS FORMAPAGAMENTO " + 
    								"FROM HISTORICO H " + 
    								"INNER JOIN CLIFORS C ON " + 
    								" (H.CLIFOR_ID = C._id) " +
    								" LEFT JOIN FORMAPAG F ON " + 
    								" (H.FORMAPAG_ID > 0) AND (H.FORMAPAG_ID = F._id) " +
    								"WHERE (H.PEDVENDA_ID = " + iPedVenda_id + ") " + //Pedido selecionado
    								" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') "	+
    								" AND  (NOT(H.TOTAL IS NULL)) " +
    								" ORDER BY H.PEDVENDA_ID DESC ";
    						 
    				    	cursor = BD_CF.rawQuery(SqlSelect, null); 
    	    			
    	    			}
    	    			
    			}
    			else {
    				
    				addErro("Pedido nao foi informado.\nTente novamente.");
    				
    			}
	    			
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar cabecalho unico dos historicos.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}

    
    /**
     * Returns every history row of one PEDVENDA_ID, dated or not, with product name and code
     * sorted by name; rows whose product is missing are left out by the INNER JOIN. The id is not
     * checked.
     */
    public Cursor listarHistoricoItens(int iHistoricoSelecionado) {
    	
    	Cursor cursor=null;
		String SqlSelect = "";
    	
		try {
			
    		if ( isProcessoOk() ) {

    			abrirBanco();
    			if ( isProcessoOk() ) {

					SqlSelect = "SELECT H._id, H.PROD_ID, " +
								"       H.QUANT, H.VLRUNIT, " +
								"       H.DESCSUPLEMENTAR, " +
								"       P.NOME, P.CODIGOFABRICANTE "+ 
								"FROM HISTORICO H " +
								"INNER JOIN CLIFORS C ON " + 
								" (H.CLIFOR_ID = C._id) " +
								"INNER JOIN PRODS P ON " + 
								" (H.PROD_ID = P._id) " +
								"WHERE (H.PEDVENDA_ID = " + iHistoricoSelecionado + ") " +
								" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') "	+
								"ORDER BY P.NOME ";
					
			    	cursor = BD_CF.rawQuery(SqlSelect, null);
    				
    			}
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar consulta os itens do historico.\n " + e.getMessage());
		}
		  
		return cursor;
		
	}
			
    
    //Retorna as vendas do produto informado, da mais recente para a mais antiga
    //Opcionalmente filtra pelo cliente
    //Para considerar qualquer cliente deve informar zero ou negativo
    public  Cursor listaHistoricoItensClientes(int iProd_id, int iClifor_id) {
    	
    	// Each sale of the product gets, as DATACAB, the date of the dated row of its PEDVENDA_ID;
    	// an order with several dated rows repeats the sale once per row, and one with none gives
    	// a NULL DATACAB. A product id of zero or below returns null without an error.
    	Cursor cursor=null;
    
		String SqlSelect = "";
    	
		try {
			
    		if ( iProd_id > 0 ) {
				
				if ( isProcessoOk() ) {
					
					abrirBanco();

					if (isProcessoOk() ) {
						
						SqlSelect = "SELECT SEL.*, H2.DATA AS DATACAB " +
         						    "FROM ( " +
						 		    "    SELECT H._id, H.PEDVENDA_ID, H.PROD_ID, " +
						 		    "          H.QUANT, H.VLRUNIT, " +
						 		    "          H.CLIFOR_ID, C.NOME " +
						 		    "    FROM HISTORICO H " +
						 		    "    INNER JOIN CLIFORS C " + 
						 		    "    ON " + 
						 		    "  (H.CLIFOR_ID = C._id) " +
						 		    "    WHERE (H.PROD_ID = " + iProd_id + ") " +
									" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') ";
						 		    
						if ( iClifor_id > 0 ) {	
	    					SqlSelect += 
	    						    "    AND  (H.CLIFOR_ID = " + iClifor_id + ") ";
	    				}
						
						SqlSelect += ") SEL " +
						 		    "LEFT JOIN HISTORICO H2 " + 
						 		    "ON " + 
						 		    " (SEL.PEDVENDA_ID = H2.PEDVENDA_ID) AND (NOT (H2.DATA IS NULL)) " +
	 		    				    " ORDER BY SEL.PEDVENDA_ID DESC ";
						
	    				
				    	cursor = BD_CF.rawQuery(SqlSelect, null);
						
					} 
					
				}
				
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao listaHistoricoItensCliente.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}


    //Lista os produtos comprados pelo cliente
    //Mostra a ultima compra
    public Cursor listaHistoricoPorProduto(int iClifor_id) {
    	
    	// For each product the client bought, SEL2 takes its highest PEDVENDA_ID, H2 brings
    	// quantity and price from that last sale and H3 its date. Products whose last order has no
    	// dated row drop out because of the INNER JOIN.
    	Cursor cursor=null;
    
		String SqlSelect = "";
    	
		try {
			
    		if ( iClifor_id > 0 ) {
				
				if ( isProcessoOk() ) {
					
					abrirBanco();

					if (isProcessoOk() ) {
						
						SqlSelect =
								 "SELECT SEL.*, H3.DATA AS DATACAB " +
								 " FROM ( " +
								 "      SELECT P._id, " +

								 "           P.CODIGOFABRICANTE, " +
								 
						 		 "           P.NOME, P.UNIDADE, " +
						 		 "           SEL2.PEDVENDA_ID, " +
						 		 "           H2.QUANT, H2.VLRUNIT " +

						 		 "    FROM ( " +
								 "         SELECT H.PROD_ID, MAX(H.PEDVENDA_ID) AS PEDVENDA_ID " +
								 "         FROM HISTORICO H " +
								 "         INNER JOIN CLIFORS C " + 
								 "         ON " + 
								 "   (H.CLIFOR_ID = C._id) " +
								 "         WHERE (H.CLIFOR_ID = " + iClifor_id + " ) " +
									" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') " +
								 "         GROUP BY 1 " +
								 "     ) SEL2 " +
						 		 "     INNER JOIN PRODS P " + 
						 		 "     ON " + 
						 		 "   (SEL2.PROD_ID = P._id) " +

						 		 "     INNER JOIN HISTORICO H2 " +
						 		 "     ON " +
						 		 "   (SEL2.PEDVENDA_ID = H2.PEDVENDA_ID) " +
								 "   AND (SEL2.PROD_ID = H2.PROD_ID) " + 
						 		 " ) SEL " +
						 		 "INNER JOIN HISTORICO H3 " + 
						 		 "ON " +
						 		 "  (SEL.PEDVENDA_ID = H3.PEDVENDA_ID) AND (NOT (H3.DATA IS NULL)) " +
	    					     " ORDER BY SEL.NOME ";
						
				    	cursor = BD_CF.rawQuery(SqlSelect, null);
						
					} 
					
				}
				
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao listaHistoricoItensCliente.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}

    public Cursor listarFinanceiro(int iCliforSelecionado) {
    	
    	// Client id 0 records an error; rows come back in no set order.
    	Cursor cursor=null;
		String SqlSelect = "";
    	
		try {
			
    		if ( isProcessoOk() ) {
				
    			abrirBanco();
    			
    			if ( iCliforSelecionado != 0 ) {
				
					
    	    			if ( isProcessoOk() ) {
	    						
    	    					SqlSelect = "SELECT F._id, F.NUMERO, " +
	   							"       F.DATAEMISSAO, F.DATAVENCIMENTO, " +
	   							"       F.DATAINCLUSAO,F.VALOR " +
	  							"FROM FINANCEIRO F " + 
	  							"INNER JOIN CLIFORS C ON " + 
   								" (F.CLIFOR_ID = C._id) " +
	  							"WHERE (F.CLIFOR_ID = " + iCliforSelecionado + ") " + //Cliente selecionado
	  							" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') ";
	  						 
				    	cursor = BD_CF.rawQuery(SqlSelect, null); 
	    	    			
    	    			}
    	    			
    			}
    			else {
    				
    				addErro("Cliente nao foi informado.\nTente novamente.");
    				
    			}
	    			
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar financeiro do cliente.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}
	

    /**
     * Adds the VALOR of each title whose due date is before its inclusion date, comparing the two
     * stored dates rather than today: a title due on the 10th and included on the 15th of the same
     * month counts, one due later does not. Client id 0 records an error and returns 0.
     */
    public double valorFinanceiroClienteAtraso(int pClienteID){
        double retorno = 0;

        try {
            if (isProcessoOk()) {
                abrirBanco();

                if (pClienteID != 0) {
                    if (isProcessoOk()) {
                        String []  vColunas = {        "FINANCEIRO._id", "FINANCEIRO.NUMERO", "FINANCEIRO.DATAVENCIMENTO"
                                , "FINANCEIRO.DATAINCLUSAO" , "FINANCEIRO.VALOR"};
                        String vFiltro = "(FINANCEIRO.CLIFOR_ID = " + pClienteID + ") ";
                        Cursor vCursor =  BD_CF.query(	"FINANCEIRO"
                                ,	vColunas
                                ,	vFiltro
                                , 	null
                                , 	null
                                , 	null
                                ,	null
                                ,    null);

                        double vSoma = 0;
                        if (vCursor.getCount() > 0) {
                            while (vCursor.moveToNext()) {
                                Date vDataVenc = BibGeral.stringParaData(vCursor.getString(vCursor.getColumnIndex("DATAVENCIMENTO")));
                                Date vDataIns = BibGeral.stringParaData(vCursor.getString(vCursor.getColumnIndex("DATAINCLUSAO")));

                                if (vDataVenc.before(vDataIns)){
                                    vSoma = vSoma + vCursor.getDouble(vCursor.getColumnIndex("VALOR"));
                                }

                            }

                        }


                        vCursor.close();
                        retorno = vSoma;
                    }
                  } else {
                    this.addErro("Cliente nao foi informado.\nTente novamente.");
                }

            }

        } catch (Exception vEx) {
            this.addErro("Erro ao retornar valor em atraso do cliente.\n " + vEx.getMessage());
        }

        return retorno;
    }

    /**
     * sqlite_version() returns a single row, so the loop yields just that text.
     */
    public String versaoSqlite(){
        String vVersao = "";

        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String vSql = "select sqlite_version() AS sqlite_version";
                    Cursor vCursor = BD_CF.rawQuery(vSql,null);

                    while (vCursor.moveToNext()){
                        vVersao = vVersao + vCursor.getString(0);
                    }

                    vCursor.close();
                }
            }
        } catch (Exception vEx) {
            vVersao = "";
            this.addErro("Erro ao retornar a versao do SQLite.\n " + vEx.getMessage());
        }

        return vVersao;
    }


    /**
     * Failures here leave the result empty and add nothing to the error state, so callers cannot
     * tell an error from an empty VERSAO.
     */
    public String retornaConfiguracaoVersao(){
        String vVersao = "";

        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {


                        String [] vColunasCONFIG = new String[] { "VERSAO" };
                        String vFiltroCONFIG = "(0 = 0)";

                        Cursor vCursor = BD_CF.query("CONFIG", vColunasCONFIG, vFiltroCONFIG, null, null, null, null, null);
                        if (vCursor.getCount() > 0) {
                            vCursor.moveToNext();
                            vVersao = vCursor.getString(vCursor.getColumnIndex("VERSAO"));
                        }
                        vCursor.close();



                }
            }
        } catch (Exception vEx) {
            vVersao = "";
        }

        return vVersao;
    }

    /**
     * Returns the row of the given table for the given product, or null when either id is zero or
     * below or no row exists. Missing tax rates come back as 0, and the object's ids are set from
     * the arguments.
     */
    public ProdTabelaPreco retornaProdTabelaPreco(int pProduto_ID, int pTabelaPreco_ID) {
        ProdTabelaPreco vProdTabelaPreco = null;
        try
        {

            if (pProduto_ID > 0 && pTabelaPreco_ID > 0) {
                if (isProcessoOk()){
                    abrirBanco();
                    if (isProcessoOk()) {

                        String[] vColunasPTAB =new String[] {	"PRODSTABELAPRECOITEM._id"
                                ,	"PRODSTABELAPRECOITEM.PRODSTABELAPRECO_ID"
                                ,	"PRODSTABELAPRECOITEM.PROD_ID"
                                ,	"PRODSTABELAPRECOITEM.VLRV1"
                                ,	"PRODSTABELAPRECOITEM.VLRV2"
                                ,	"PRODSTABELAPRECOITEM.VLRV3"
                                ,	"PRODSTABELAPRECOITEM.VLRV4"
                                ,	"PRODSTABELAPRECOITEM.VLRV5"
                                ,	"PRODSTABELAPRECOITEM.VLRV6"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.ST1,0) AS ST1"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.ST2,0) AS ST2"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.ST3,0) AS ST3"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.ST4,0) AS ST4"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.ST5,0) AS ST5"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.ST6,0) AS ST6"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.IPI1,0) AS IPI1"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.IPI2,0) AS IPI2"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.IPI3,0) AS IPI3"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.IPI4,0) AS IPI4"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.IPI5,0) AS IPI5"
                                ,   "COALESCE(PRODSTABELAPRECOITEM.IPI6,0) AS IPI6" 	};


                        String	vFiltroPTAB =	"(PRODSTABELAPRECOITEM.PRODSTABELAPRECO_ID = " + pTabelaPreco_ID + ") AND (PRODSTABELAPRECOITEM.PROD_ID = " + pProduto_ID + ")";

                        Cursor vCursorPTAB = BD_CF.query(	"PRODSTABELAPRECOITEM"
                                ,	vColunasPTAB
                                ,	vFiltroPTAB
                                , 	null
                                , 	null
                                , 	null
                                ,	null
                                ,    null);
                        ProdTabelaPreco vNovoPreco = null;
                        if (vCursorPTAB.getCount() > 0) {
                            vCursorPTAB.moveToNext();
                            vNovoPreco = new ProdTabelaPreco();

                            vNovoPreco.set_id(vCursorPTAB.getInt(vCursorPTAB.getColumnIndex("_id")));
                            vNovoPreco.setProd_id(pProduto_ID);
                            vNovoPreco.setTabelaPreco_id(pTabelaPreco_ID);
                            vNovoPreco.setVlrVenda1(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("VLRV1")));
                            vNovoPreco.setVlrVenda2(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("VLRV2")));
                            vNovoPreco.setVlrVenda3(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("VLRV3")));
                            vNovoPreco.setVlrVenda4(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("VLRV4")));
                            vNovoPreco.setVlrVenda5(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("VLRV5")));
                            vNovoPreco.setVlrVenda6(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("VLRV6")));

                            vNovoPreco.setPercST1(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("ST1")));
                            vNovoPreco.setPercST2(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("ST2")));
                            vNovoPreco.setPercST3(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("ST3")));
                            vNovoPreco.setPercST4(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("ST4")));
                            vNovoPreco.setPercST5(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("ST5")));
                            vNovoPreco.setPercST6(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("ST6")));

                            vNovoPreco.setPercIPI1(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("IPI1")));
                            vNovoPreco.setPercIPI2(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("IPI2")));
                            vNovoPreco.setPercIPI3(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("IPI3")));
                            vNovoPreco.setPercIPI4(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("IPI4")));
                            vNovoPreco.setPercIPI5(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("IPI5")));
                            vNovoPreco.setPercIPI6(vCursorPTAB.getDouble(vCursorPTAB.getColumnIndex("IPI6")));

                        }
                        vCursorPTAB.close();
                        vProdTabelaPreco = vNovoPreco;
                    }
                }
            }

        } catch (Exception vEx) {
            this.addErro("Erro ao procurar tabela de preco.\n " + vEx.getMessage());
        }
        return vProdTabelaPreco;
    }


    /**
     * Looks up one colour by its own _id, not by TABELACOR_ID; null when absent or when the id is
     * zero or below.
     */
    public ProdTabelaCor retornaProdTabelaCor(int pProdTabelaCor_ID) {
        ProdTabelaCor vProdTabelaCor = null;

        try
        {

            if (pProdTabelaCor_ID > 0) {
                if (isProcessoOk()){
                    abrirBanco();
                    if (isProcessoOk()) {



                        String[] vColunasPTAB =new String[] {	"PRODSTABELACOR._id"
                                ,	"PRODSTABELACOR.TABELACOR_ID"
                                ,	"PRODSTABELACOR.NOME" };


                        String	vFiltroPTAB =	"(PRODSTABELACOR._id = " + pProdTabelaCor_ID + ") ";

                        Cursor vCursorPTAB = BD_CF.query(	"PRODSTABELACOR"
                                ,	vColunasPTAB
                                ,	vFiltroPTAB
                                , 	null
                                , 	null
                                , 	null
                                ,	null
                                ,    null);
                        ProdTabelaCor vNovaCor = null;
                        if (vCursorPTAB.getCount() > 0) {
                            vCursorPTAB.moveToNext();
                            vNovaCor = new ProdTabelaCor();

                            vNovaCor.set_id(vCursorPTAB.getInt(vCursorPTAB.getColumnIndex("_id")));
                            vNovaCor.setTabelaCor_id(vCursorPTAB.getInt(vCursorPTAB.getColumnIndex("TABELACOR_ID")));
                            vNovaCor.setNome(vCursorPTAB.getString(vCursorPTAB.getColumnIndex("NOME")));


                        }
                        vCursorPTAB.close();
                        vProdTabelaCor = vNovaCor;
                    }
                }
            }

        } catch (Exception vEx) {
            this.addErro("Erro ao procurar tabela de Cor.\n " + vEx.getMessage());
        }
        return vProdTabelaCor;
    }



    /**
     * Returns the distinct non-null image links; empty strings are not filtered out.
     */
    public Cursor listarImagensProdutosTodas() {
        Cursor cursor = null;
        try {
            if (isProcessoOk() ) {
                abrirBanco();
                if (isProcessoOk()) {
                    String sql =
                    "SELECT DISTINCT P.LINKIMAGEM \n" +
                    "FROM PRODS P \n" +
                    "WHERE (NOT (P.LINKIMAGEM IS NULL)) ";
                    cursor = BD_CF.rawQuery(sql, null);

                }
            }
        } catch (Exception vEx) {
            this.addErro("Erro ao listarImagensProdutosTodas() \n " + vEx.getMessage());
        }

        return cursor;
    }


    /**
     * Saves a client created or edited on the device. Id 0 means new: it gets the next negative id
     * from novoClifor_ID_Negativo, also stored as IDINCLUSAO, and is inserted; any other id is
     * updated in place.
     */
    public boolean atualizaCliForIncluido (CliFor pCliForIncluido)  {
        try
        {

            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()&& pCliForIncluido != null) {
                    if (pCliForIncluido.get_id() == 0) {
                        pCliForIncluido.set_id(this.novoClifor_ID_Negativo());
                        pCliForIncluido.setIdInclusao(pCliForIncluido.get_id());
                        // novoClifor_ID_Negativo returns 0 when it fails, so 0 here means no id
                        // could be reserved.
                        if (pCliForIncluido.get_id() != 0) {
                            this.insereCliFor(pCliForIncluido);
                        } else {
                            this.addErro("N\u00c3\u00a3o foi poss\u00c3\u00advel definir um novo c\u00c3\u00b3digo de cliente.\n ");
                        }
                    } else {
                        this.alteraCliFor(pCliForIncluido);
                    }
                }
            }
        } catch (Exception vEx){
            addErro("Erro ao atualizar cliente incluido pelo PDA.\n "  + vEx.getMessage() + "\n");
        }
        return this.isProcessoOk();
    }

    /**
     * CLIFORSSEQ keeps the last negative id handed out in its row with _id 1. The first call finds
     * no row, inserts -1 and returns -1; the next reads -1, stores -2 and returns -2.
     * excluiCliForsTodos does not touch this table, so ids keep decreasing across reloads.
     */
    public int novoClifor_ID_Negativo(){
        int vNovo_ID = 0;
        String vSql = "";

        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();

                if (this.isProcessoOk()) {

                    vSql = "SELECT _id, CLIFOR_ID FROM CLIFORSSEQ WHERE (_id = 1)";

                    Cursor vCursor = BD_CF.rawQuery(vSql, null);

                    int vProximo_ID;
                    if (vCursor.moveToNext()) {
                        vProximo_ID = vCursor.getInt(vCursor.getColumnIndex("CLIFOR_ID"));
                        vProximo_ID--;
                        vSql = "UPDATE CLIFORSSEQ SET  CLIFOR_ID = " + vProximo_ID + "  WHERE ( _id = 1 ) ";
                    } else {
                        vProximo_ID = -1;
                        vSql = "INSERT INTO CLIFORSSEQ (_id, CLIFOR_ID) VALUES (1," + vProximo_ID + " )";
                    }
                    // The same variable carries either the INSERT for the first id or the UPDATE
                    // for later ones.
                    BD_CF.execSQL(vSql);
                    vCursor.close();
                    vNovo_ID = vProximo_ID;
                }
            }

        } catch (Exception vEx) {
            this.addErro("Erro ao listarImagensProdutosTodas() \n " + vEx.getMessage());
        }

        return vNovo_ID;
    }


    /**
     * Lists clients created on the device, those with negative ids and SITUACAO NULL or OK, for
     * export. City and group use INNER JOIN, so a new client whose city or group row is missing is
     * not exported.
     */
    public Cursor retornaCursorClientesNovosArquivo() {
        Cursor retorno = null;
        String sql = "";
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    sql = "SELECT C._id, C.NOME, C.NOMEFANTASIA,        C.RUA, C.NUMERORUA, C.BAIRRO, C.CEP,        C.FISICAJURIDICA, C.CNPJ, C.IE,        C.FONE, C.CELULAR, C.EMAIL,        C.CONTATOCOM, C.CONTATOFIN,        C.OBSERVACAO,        C.SITUACAOTRIBUTARIA, C.EMAILFINANCEIRO,        C.PRODSTABELAPRECO_ID, C.IDINCLUSAO,        C.CIDADE_ID,        CI.NOME AS NOMECIDADE, CI.ESTADO,        C.CLIFORGRUPO_ID,        G.NOME AS NOMEGRUPO, G.MARGEMLUCRO,        C.FORMAPAG, C.TABELACLIENTE,        F.NOME AS NOMEFORMA, F.TABELA FROM CLIFORS C INNER JOIN CIDADES CI ON  (C.CIDADE_ID = CI._id) INNER JOIN CLIFORGRUPOS G ON  (C.CLIFORGRUPO_ID = G._id) LEFT JOIN FORMAPAG F ON  (C.FORMAPAG = F._id) WHERE (C._id < 0 ) AND  (COALESCE(C.SITUACAO,'OK') = 'OK')";
                    retorno = BD_CF.rawQuery(sql, null);
                }

            }
        } catch (Exception vEx) {
            this.addErro("Erro ao retornaCursorClientesNovosArquivo.\n " + vEx.getMessage());
        }

        return retorno;
    }


    /**
     * Switches an order to sale-price column pTabelaPreco and reprices its items. A first pass
     * only checks every eligible item, so one bad item stops the change before anything is
     * written; a second pass rewrites the items, and then the order totals and the order's
     * TABELAPRECOITEM are updated.
     */
    public boolean alteraTabelaPrecoItem(int pPedido_id, int pTabelaPreco) {
        String vSql="";
        PedVendaItem vPedidoItem;
        Configuracao vConfiguracao= null;
        Cursor vCursor = null;

        try{
            if (isProcessoOk()) {

                // pTabelaPreco picks one of the six price columns, not a price-table id; a value
                // BibGeral.entreInt rejects for 1 and 6 records an error.
                if( BibGeral.entreInt(pTabelaPreco, 1, 6)){
                     if (isProcessoOk()){
                        this.abrirBanco();
                    }

                    if (isProcessoOk()){
                        vConfiguracao =  this.retornaConfiguracao();
                    }

                    if (isProcessoOk()) {
                            // Each item is reloaded through retornaPedItem with the order's
                            // PRODSTABELAPRECO_ID, so its product prices already include that
                            // auxiliary table.
                            vSql = "SELECT PI._id, PV.PRODSTABELAPRECO_ID FROM PEDVENDAITENS PI INNER JOIN PEDVENDAS PV ON (PI.PEDVENDA_ID = PV._id) WHERE (PI.PEDVENDA_ID  = "
                                    + pPedido_id + ") ";

                            vCursor = BD_CF.rawQuery(vSql, null);

                            if (isProcessoOk()) {
                                vCursor.moveToFirst();
                                // The loop ends as soon as any item records an error, leaving the
                                // remaining items unchecked.
                                while (!vCursor.isAfterLast() && isProcessoOk()) {
                                    vPedidoItem = this.retornaPedItem(vCursor.getInt(vCursor.getColumnIndex("_id")), vCursor.getInt(vCursor.getColumnIndex("PRODSTABELAPRECO_ID")));
                                    if (isProcessoOk()) {
                                         // Primeiro verifica todos os precos de todos os itens
                                       if (vPedidoItem != null){
                                              // Se for item produto - nao tem tabela própria
                                            if (vPedidoItem.getTabelaPrecoItem() == 0) {
                                                // Zero é definido de usar a tabela do pedido.
                                                //Verifica se o preco de venda da tabela definida o preco de venda
                                                //do item nao está zerado
                                                if (vPedidoItem.getPrecoTabela(pTabelaPreco) == 0) {
                                                    // An item whose price in the new column is zero is
                                                    // refused.
                                                    this.addErro("Produto sem valor de venda definido: " + vPedidoItem.getProduto().getNome());
                                                } else {
                                                    //  A tabela definida não está zerada. Verifica se o preco de venda da tabela definida está maior que o valor minimo de venda do produto
                                                    if (vConfiguracao.bloquearVendaAbaixoMinimo()) {
                                                        // When the configuration blocks sales below the
                                                        // minimum, a new price under the product's
                                                        // VALORMINIMO is refused as well.
                                                        if (vPedidoItem.getPrecoTabela(pTabelaPreco) < vPedidoItem.getProduto().getValorMinimo()) {
                                                            // Preco menor que o minimo.
                                                            this.addErro("Valor de venda abaixo do minimo. ");
                                                            this.addErro("Produto :" + vPedidoItem.getProduto().getNome());
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            this.addErro("Item nao encontrado " + vCursor.getInt(vCursor.getColumnIndex("_id")));
                                        }
                                    }
                                    vCursor.moveToNext();
                                }
                            }
                            if (isProcessoOk()) {
                                // Second pass: items with their own price column or a sale type
                                // above 1 keep their values.
                                vCursor.moveToFirst();
                                while (!vCursor.isAfterLast() && isProcessoOk()) {
                                    vPedidoItem = this.retornaPedItem(vCursor.getInt(vCursor.getColumnIndex("_id")), vCursor.getInt(vCursor.getColumnIndex("PRODSTABELAPRECO_ID")));
                                    if (isProcessoOk()) {
                                        if (vPedidoItem != null && vPedidoItem.getProduto() != null){
                                            // APOS verificar todos os produtos definir as novas tabelas
                                           // Se for item produto - nao tem tabela própria
                                          if ((vPedidoItem.getTipoVendaItem() <= 1) && (vPedidoItem.getTabelaPrecoItem() == 0)){

                                              vPedidoItem.setValor(vPedidoItem.getPrecoTabela(pTabelaPreco));
                                              vPedidoItem.setValor1(vPedidoItem.getProduto().getVlrVenda1());
                                              vPedidoItem.setValor2(vPedidoItem.getProduto().getVlrVenda2());
                                              vPedidoItem.setValor3(vPedidoItem.getProduto().getVlrVenda3());
                                              vPedidoItem.setValor4(vPedidoItem.getProduto().getVlrVenda4());
                                              vPedidoItem.setValor5(vPedidoItem.getProduto().getVlrVenda5());
                                              vPedidoItem.setValor6(vPedidoItem.getProduto().getVlrVenda6());
                                              // Example: 3 units at 20.00 give 60.00 gross; a 10
                                              // percent discount is 6.00 and the net is 54.00. IPI
                                              // 5 is 2.70 on the net when ipiBaseSobreTotal is
                                              // set, else 3.00 on the gross; ST 8 on the net is
                                              // 4.32, so with the net base the total with taxes is
                                              // 61.02.
                                              double vTotalBruto = BibGeral.arredondar(vPedidoItem.getQuantidade()	* vPedidoItem.getValor(), 2);
                                              double vDescontoValor;
                                              if (vPedidoItem.getDescontoPerc() > 0) {
                                                  vDescontoValor = BibGeral.arredondar( (vPedidoItem.getDescontoPerc() * vTotalBruto) / 100, 2);
                                              } else {
                                                  vDescontoValor = 0;
                                              }
                                              vPedidoItem.setDescontoValor(vDescontoValor);
                                              double vTotalLiquido = BibGeral.arredondar(vTotalBruto - vDescontoValor, 2);
                                              vPedidoItem.setTotal(vTotalLiquido);

                                              // Tax rates come from the price-table row for the
                                              // new column; a product without such a row gets zero
                                              // rates.
                                              if (vPedidoItem.getProduto().getProdTabelaPreco() != null) {
                                                  vPedidoItem.setAliqST(vPedidoItem.getProduto().getProdTabelaPreco().getAliquotaSTTabela(pTabelaPreco));
                                                  vPedidoItem.setAliqIPI(vPedidoItem.getProduto().getProdTabelaPreco().getAliquotaIPITabela(pTabelaPreco));
                                              } else {
                                                  vPedidoItem.setAliqST(0);
                                                  vPedidoItem.setAliqIPI(0);
                                              }

                                              double vValorIPI;
                                              if (vConfiguracao.ipiBaseSobreTotal()) {
                                                  vValorIPI = BibGeral.arredondar(vTotalLiquido	* vPedidoItem.getAliqIPI() / 100, 2);
                                              } else {
                                                  vValorIPI = BibGeral.arredondar(vTotalBruto * vPedidoItem.getAliqIPI() / 100 , 2);
                                              }

                                              double vValorST = BibGeral.arredondar(vTotalLiquido	* vPedidoItem.getAliqST() / 100, 2);

                                              double vTotalComImpostosItem = BibGeral.arredondar(vTotalLiquido + vValorIPI + vValorST, 2);

                                              vPedidoItem.setValorST(vValorST);
                                              vPedidoItem.setValorIPI(vValorIPI);
                                              vPedidoItem.setTotalComImpostos(vTotalComImpostosItem);
                                                // A negative net total stops the repricing with an
                                                // error instead of saving the item.
                                                if (vPedidoItem.getTotal() < 0) {
                                                    this.addErro("Valor do produto " + vPedidoItem.getProduto().getNome() + " menor que zero.");
                                                } else {
                                                    this.alteraPedidoItem(vPedidoItem);
                                                }

                                    } } else {
                                            this.addErro("Item nao encontrado " + vCursor.getInt(vCursor.getColumnIndex("_id")));
                                        }
                                    }
                                    vCursor.moveToNext();
                                }
                            }
                            vCursor.close();
                            if (isProcessoOk()) {
                                this.atualizaTotalPedido(pPedido_id);

                                if (isProcessoOk()){
                                    // Stored on the order so later lookups know which price column
                                    // it uses.
                                    vSql = "UPDATE PEDVENDAS SET  TABELAPRECOITEM = " + pTabelaPreco
                                            + " WHERE ( _id = " + pPedido_id +" ) ";
                                    BD_CF.execSQL(vSql);
                                }
                            }

                    }

                } else {
                    this.addErro("Tabela inv\u00c3\u00a1lida: "+ pTabelaPreco);
                }

                }
        } catch (Exception vEx) {
            this.addErro("Erro na funcao alteraTabelaPrecoItem(). ");
            this.addErro(vEx.getMessage());
        }

        return this.isProcessoOk();
    }


    /**
     * Applies one discount percentage to every item of the order, replacing each item's own
     * discount, and recomputes item taxes and the order totals. 0 clears the discounts; negative
     * values and 100 or more are refused.
     */
    public boolean aplicaDescontoPedido(int pPedido_id, double pDescontoPerc) {
        String vSql;
        PedVendaItem vPedidoItem;
        Configuracao vConfiguracao= null;
        Cursor vCursor;

        try{
            if (isProcessoOk()) {
                if (this.isProcessoOk() && (pDescontoPerc < 0)) {
                    this.addErro("Desconto menor que zero");
                }
                if (this.isProcessoOk() && (pDescontoPerc >= 100)) {
                    this.addErro("Desconto nao pode ser 100 ou mais");
                }

                if (isProcessoOk()){
                    this.abrirBanco();
                }

                if (isProcessoOk()){
                    vConfiguracao =  this.retornaConfiguracao();
                }

                if (isProcessoOk()) {
                        vSql = "SELECT PI._id, PV.PRODSTABELAPRECO_ID FROM PEDVENDAITENS PI INNER JOIN PEDVENDAS PV ON (PI.PEDVENDA_ID = PV._id) WHERE (PI.PEDVENDA_ID  = "
                                + pPedido_id + ") ";
                        vCursor = BD_CF.rawQuery(vSql, null);
                        if (isProcessoOk()) {
                            vCursor.moveToFirst();
                            while (!vCursor.isAfterLast() && isProcessoOk()) {
                                vPedidoItem = this.retornaPedItem(vCursor.getInt(vCursor.getColumnIndex("_id")), vCursor.getInt(vCursor.getColumnIndex("PRODSTABELAPRECO_ID")));
                                if (isProcessoOk()) {
                                    if (vPedidoItem != null && vPedidoItem.getProduto() != null ) {
                                        // Example: 2 units at 50.00 give 100.00 gross; 15 percent
                                        // is 15.00, net 85.00. IPI 10 is 8.50 on the net or 10.00
                                        // on the gross, as ipiBaseSobreTotal chooses, and ST uses
                                        // the net; the rates are those already stored on the item,
                                        // not reread from a price table.
                                        double vTotalBruto = BibGeral.arredondar(vPedidoItem.getQuantidade() * vPedidoItem.getValor(), 2);
                                        double vDescontoValor;
                                        vPedidoItem.setDescontoPerc(pDescontoPerc);
                                        if (vPedidoItem.getDescontoPerc() > 0) {
                                            vDescontoValor = BibGeral.arredondar((vPedidoItem.getDescontoPerc() * vTotalBruto) / 100, 2);
                                        } else {
                                            vDescontoValor = 0;
                                        }
                                        vPedidoItem.setDescontoValor(vDescontoValor);
                                        double vTotalLiquido = BibGeral.arredondar(vTotalBruto - vDescontoValor, 2);
                                        vPedidoItem.setTotal(vTotalLiquido);

                                        double vValorIPI;
                                        if (vConfiguracao.ipiBaseSobreTotal()) {
                                            vValorIPI = BibGeral.arredondar(vTotalLiquido * vPedidoItem.getAliqIPI() / 100, 2);
                                        } else {
                                            vValorIPI = BibGeral.arredondar(vTotalBruto * vPedidoItem.getAliqIPI() / 100, 2);
                                        }

                                        double vValorST = BibGeral.arredondar(vTotalLiquido * vPedidoItem.getAliqST() / 100, 2);

                                        double vTotalComImpostosItem = BibGeral.arredondar(vTotalLiquido + vValorIPI + vValorST, 2);

                                        vPedidoItem.setValorST(vValorST);
                                        vPedidoItem.setValorIPI(vValorIPI);
                                        vPedidoItem.setTotalComImpostos(vTotalComImpostosItem);
                                        if (vPedidoItem.getTotal() < 0) {
                                            this.addErro("Valor do produto " + vPedidoItem.getProduto().getNome() + " menor que zero.");
                                        } else {
                                            this.alteraPedidoItem(vPedidoItem);
                                        }

                                    } else {
                                            this.addErro("Item nao encontrado " + vCursor.getInt(vCursor.getColumnIndex("_id")));
                                        }
                                    }
                                    vCursor.moveToNext();
                                }
                            }
                            vCursor.close();
                            if (isProcessoOk()) {
                                this.atualizaTotalPedido(pPedido_id);
                            }

                    }
                }
        } catch (Exception vEx) {
            this.addErro("Erro na funcao aplicaDescontoPedido(). ");
            this.addErro(vEx.getMessage());
        }

        return this.isProcessoOk();
    }


    /**
     * Returns one row of the stored order totals plus the item count in CONTA; an order without
     * items returns no row because the query starts from PEDVENDAITENS.
     */
    public Cursor retornaTotaisPedido(int pedidoId) {
        Cursor cursor = null;
        if (pedidoId > 0) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        String sql = "SELECT PV.TOTAL, " +
                                "       COALESCE(PV.DESCONTOVALOR,0) AS DESCONTOVALOR, " +
                                "       COALESCE(PV.VALORST,0) AS VALORST, " +
                                "       COALESCE(PV.VALORIPI,0) AS VALORIPI, " +
                                "       COALESCE(PV.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS, " +
                                "       COUNT(PI._id) AS CONTA " +
                                "FROM PEDVENDAITENS PI " +
                                "INNER JOIN PEDVENDAS PV ON (PI.PEDVENDA_ID = PV._id) " +
                                "WHERE (PI.PEDVENDA_ID = " + pedidoId + ") " +
                                "GROUP BY 1,2,3,4,5 ";
                        cursor = BD_CF.rawQuery(sql, null);
                    }
                }
            } catch (Exception ex) {
                addErro("Erro ao retornaTotaisPedido.\n " + ex.getMessage());
            }
        }
        return cursor;
    }

    public boolean validaPodeCadastrarCliente() {
        boolean podeCadastrar = false;
        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String[] colunas = {"PODECADASTRARCLIENTES"};
                    cursor = BD_CF.query("CONFIG", colunas, null, null, null, null, null, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        // Only the exact text SIM after trimming grants permission; a NULL in the
                        // column throws, is recorded, and leaves false.
                        podeCadastrar = cursor.getString(cursor.getColumnIndex("PODECADASTRARCLIENTES")).trim().equals("SIM");
                    } else {
                        podeCadastrar = false;
                    }
                }
            }
        } catch (Exception ex) {
            addErro("Erro validaPodeCadastrarCliente.\n " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return podeCadastrar;
    }

    /**
     * Returns one price-table header, or null when none has that id.
     */
    public ProdTabelaPrecoCab listarProdTabelaPrecoCab(int tabelaId) {
        ProdTabelaPrecoCab tabela = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String sql = "SELECT DISTINCT _id, DESCRICAO FROM PRODSTABELAPRECO WHERE (_id = " + tabelaId + ") ";
                    Cursor cursor = BD_CF.rawQuery(sql, null);
                    ProdTabelaPrecoCab encontrada;
                    if (cursor.moveToNext()) {
                        encontrada = new ProdTabelaPrecoCab();
                        encontrada.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                        encontrada.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                    } else {
                        encontrada = null;
                    }
                    cursor.close();
                    tabela = encontrada;
                }
            }
        } catch (Exception ex) {
            addErro("Erro ao listarProdTabelaPrecoCab.\n " + ex.getMessage());
        }
        return tabela;
    }

    /**
     * Replaces a negative device client id with the positive id that supersedes it. If a client
     * with the new id already exists the temporary row is deleted, otherwise the row is
     * renumbered; either way orders are moved, so -3 to 1520 moves every order of client -3 to
     * 1520.
     */
    public boolean alteraCodigoClienteImportado(int idAtual, int idCorreto) {
        String sql = "";
        // Any other combination of signs does nothing and returns the current flag.
        if ((idAtual < 0) && (idCorreto > 0)) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        // se o cliente com o codigo correto ja existe, remove o registro temporario
                        CliFor cliente = retornaClienteCompleto(idCorreto);
                        // retornaClienteCompleto returns null when no row has idCorreto, which
                        // selects the renumbering branch.
                        String sqlCliente = cliente != null && cliente.get_id() == idCorreto
                                ? "DELETE FROM CLIFORS  WHERE ( _id = " + idAtual + " ) "
                                : "UPDATE CLIFORS SET  _id = " + idCorreto + "  WHERE ( _id = " + idAtual + " ) ";
                        BD_CF.execSQL(sqlCliente);
                        sql = "UPDATE PEDVENDAS SET  CLIFOR_ID = " + idCorreto + "  WHERE ( CLIFOR_ID = " + idAtual + " ) ";
                        BD_CF.execSQL(sql);
                    }
                }
            } catch (Exception ex) {
                addErro("Erro ao alteraCodigoClienteImportado.\n " + sql + "\n" + ex.getMessage());
            }
        }
        return isProcessoOk();
    }

    /**
     * Checks a CNPJ or CPF against stored clients by exact match. It fails, adding lines that
     * describe the clash, when the first match is INATIVO or BLOQUEADO or belongs to another
     * client id; a match on codigoCliente itself or no match passes, and an empty value is not
     * checked.
     */
    public boolean validaCNPJ(int codigoCliente, String cnpj) {
        String sql;
        try {
            if (cnpj.length() > 0) {

                if (isProcessoOk()) {
                    abrirBanco();                
                    if (isProcessoOk()) {    
                
                        sql = "SELECT C._id, C.NOME, C.SITUACAO, "+
                              "       CI.NOME AS NOMECIDADE, CI.ESTADO FROM CLIFORS C INNER JOIN CIDADES CI ON  (C.CIDADE_ID = CI._id)";
                        sql += " WHERE (C.CNPJ = ? )";
                        // Clients without a matching city row are not considered because of the
                        // INNER JOIN, and only the first matching row is examined.
                        Cursor cursor = BD_CF.rawQuery(sql, new String[]{cnpj});

                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();

                            if (cursor.getString(cursor.getColumnIndex("SITUACAO")).equalsIgnoreCase("INATIVO")) {
                                addErro("O CNPJ/CPF  " + cnpj + "  esta informado para um cliente INATIVO");
                            } else if (cursor.getString(cursor.getColumnIndex("SITUACAO")).equalsIgnoreCase("BLOQUEADO")) {
                                addErro("O cliente com o CNPJ/CPF  " + cnpj + " esta BLOQUEADO");
                            } else if (cursor.getInt(cursor.getColumnIndex("_id")) != codigoCliente) {
                                addErro("O CNPJ/CPF  " + cnpj + "  esta informado em outro cadastro.");
                                addErro("Cliente : " + cursor.getString(cursor.getColumnIndex("_id")) + " - " + cursor.getString(cursor.getColumnIndex("NOME")));
                                addErro("Cidade  : " + cursor.getString(cursor.getColumnIndex("NOMECIDADE")) + " - " + cursor.getString(cursor.getColumnIndex("ESTADO")));
                            }
                        }
                        cursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            addErro("Erro validaCNPJ.\n " + ex.getMessage());
        }
        return isProcessoOk();
    }
    
    
    /**
     * Lists price-table headers sorted by description, filtered by a contains match when the
     * search text is not blank.
     */
    public Cursor listarTabelasAuxiliaresLista(String pesquisa) {
        String sql;
        String[] argumentos = null;
        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    sql = "";
                    if (pesquisa.trim().length() > 0) {
                        sql = "SELECT DISTINCT P._id, P.DESCRICAO FROM PRODSTABELAPRECO P " +
                              " WHERE " +
                              "(P.DESCRICAO LIKE ? ) ";
                        argumentos = new String[]{"%" + pesquisa + "%"};
                    } else {
                        sql = "SELECT DISTINCT P._id, P.DESCRICAO FROM PRODSTABELAPRECO P ";
                    }
                    sql += "ORDER BY P.DESCRICAO ";
                    cursor = BD_CF.rawQuery(sql, argumentos);
                }
            }
        } catch (Exception ex) {
            addErro("Erro ao listarTabelasAuxiliaresLista.\n " + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Lists products with the prices of the chosen price table. Each price falls back to the
     * product's own price when the table row leaves it NULL, and missing tax rates become 0;
     * because the table filter is on I, only products with a row in that table appear.
     */
    public Cursor listarListaPrecosProdutosTabela(int tipoPesquisa, int grupoSelecionado, boolean somenteComEstoque,
                                                  String trechoPesquisa, int tabelaAuxiliarId) {
        String sql, campoValor;
        String[] argumentos = null;
        Cursor cursorProdutos = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
            }

            Configuracao configuracao = null;
            if (isProcessoOk()) {
                configuracao = retornaConfiguracao();
            }

            if (isProcessoOk()) {

                // The code column comes from the configuration as in listarProdutosConsulta and
                // serves both the code search and the code ordering.
                if (configuracao.priorizarCodigoFabricante()) {
                    campoValor = "P.CODIGOFABRICANTE";
                } else {
                    campoValor = "P._id";
                }


                sql = "SELECT P._id, P.CODIGOFABRICANTE AS codigo,\n" +
                        "       COALESCE(P.NOME,'') || ' ' || COALESCE(P.MARCA,'') AS nome,\n" +
                        "       P.ESTOQUE AS estoque,\n" +
                        "       COALESCE(I.VLRV1,P.VLRV1) AS VLRV1, \n" +
                        "       COALESCE(I.VLRV2,P.VLRV2) AS VLRV2, \n" +
                        "       COALESCE(I.VLRV3,P.VLRV3) AS VLRV3, \n" +
                        "       COALESCE(I.VLRV4,P.VLRV4) AS VLRV4, \n" +
                        "       COALESCE(I.VLRV5,P.VLRV5) AS VLRV5, \n" +
                        "       COALESCE(I.VLRV6,P.VLRV6) AS VLRV6, \n" +
                        "       COALESCE(I.ST1,0)  AS ST1, \n" +
                        "       COALESCE(I.ST2,0)  AS ST2, \n" +
                        "       COALESCE(I.ST3,0)  AS ST3, \n" +
                        "       COALESCE(I.ST4,0)  AS ST4, \n" +
                        "       COALESCE(I.ST5,0)  AS ST5, \n" +
                        "       COALESCE(I.ST6,0)  AS ST6, \n" +
                        "       COALESCE(I.IPI1,0) AS IPI1, \n" +
                        "       COALESCE(I.IPI2,0) AS IPI2, \n" +
                        "       COALESCE(I.IPI3,0) AS IPI3, \n" +
                        "       COALESCE(I.IPI4,0) AS IPI4, \n" +
                        "       COALESCE(I.IPI5,0) AS IPI5, \n" +
                        "       COALESCE(I.IPI6,0) AS IPI6 \n" +
                        "FROM PRODS P\n" +
                        "LEFT JOIN PRODSTABELAPRECOITEM I\n" +
                        "ON (P._id = I.PROD_ID)\n" +
                        "WHERE (I.PRODSTABELAPRECO_ID = "+tabelaAuxiliarId+") \n";


                //somente com estoque
                if (somenteComEstoque) {
                    sql += " AND (P.ESTOQUE > 0) \n";
                }

                //filtro grupo selecionado
                if (grupoSelecionado > 0) {
                    sql += " AND (P.PRODGRUPO_ID = " + grupoSelecionado + ") \n";
                }


                //filtro pelo texto
                if (trechoPesquisa.length() > 0) {
                    String likeBusca;


                    // The preference chooses starts-with or contains matching; contains is the
                    // default.
                    if (BibGeral.prefsLer(context, "LISTAPRECOSPRODUTOS_TIPOPESQUISA", "PESQUISA_CONTEM").equalsIgnoreCase("PESQUISA_INICIA_COM")) {
                        likeBusca = trechoPesquisa + "%";
                    } else {
                        likeBusca = "%" + trechoPesquisa + "%";
                    }
                    argumentos = new String[]{likeBusca};


                    //0=Código do produto, demais=Nome do produto
                    if (tipoPesquisa == 0) {
                        sql += " AND (" + campoValor + " LIKE ?) \n";
                    } else {
                        sql += " AND (P.NOME || ' ' || P.MARCA LIKE ?) \n";
                    }
                }


                //ordenacao
                if (tipoPesquisa > 0) {
                    sql += "ORDER BY P.NOME \n";
                } else {
                    sql += "ORDER BY " + campoValor + " \n";
                }
                // argumentos stays null without a search text, which rawQuery accepts.
                cursorProdutos = BD_CF.rawQuery(sql, argumentos);
            }
        } catch (Exception ex) {
            addErro("Erro listarListaPrecosProdutosTabela.\n " + ex.getMessage());
        }
        return cursorProdutos;
    }

    /**
     * Finds the product for a barcode, preferring the product's own barcode over additional ones
     * and the lowest product id among equals, and returns its maker's code or its id as text.
     * Returns empty with an error when nothing matches.
     */
    public String retornaCodProdutoCodigoBarras(String codigoBarras, boolean campoCodigoFabricante) {
        String codigoProduto = "";
        String sql;
        try {

            codigoBarras = BibGeral.textoSomenteNumeros(codigoBarras);
            // Clears any pending error before searching, so a failure from earlier work on this
            // instance is discarded by this call.
            limpaErro();

            if (codigoBarras.length() > 0) {

                if (isProcessoOk()) {
                    abrirBanco();

                    if (isProcessoOk()) {
                        //SQL: procura o código do produto pelo código de barras
                        sql = "SELECT SEL.* " +
                                "       FROM ( " +
                                "               SELECT 1 AS TIPO, P._id AS PROD_ID, P.CODIGOFABRICANTE " +
                                "               FROM PRODS P " +
                                "               WHERE (TRIM(COALESCE(P.CODIGOBARRA,'')) = '" + codigoBarras + "') " +
                                "                UNION ALL " +
                                "                SELECT 2 AS TIPO, B.PROD_ID, P.CODIGOFABRICANTE " +
                                "               FROM PRODSCODIGOBARRAADIC B " +
                                "               INNER JOIN PRODS P " +
                                "               ON  (B.PROD_ID = P._id) " +
                                "               WHERE (TRIM(COALESCE(B.CODIGOBARRA,'')) = '" + codigoBarras + "') " +
                                "       ) SEL ORDER BY SEL.TIPO, SEL.PROD_ID LIMIT 1 ";

                        // Stored barcodes are trimmed, and NULL is treated as empty, before the
                        // comparison.
                        Cursor cursor = BD_CF.rawQuery(sql, null);

                        if (cursor.getCount() > 0 && cursor.moveToNext()) {
                            if (campoCodigoFabricante) {
                                codigoProduto = cursor.getString(cursor.getColumnIndex("CODIGOFABRICANTE"));
                            } else {
                                codigoProduto = cursor.getString(cursor.getColumnIndex("PROD_ID"));
                            }
                        } else {
                            addErro("PRODUTO NAO ENCONTRADO CODIGO: " + codigoBarras);
                        }
                        cursor.close();
                    }
                }
            } else {
                addErro("PRODUTO NAO ENCONTRADO CODIGO: " + codigoBarras);
            }
        } catch (Exception ex) {
            codigoProduto = "";
            addErro("Erro retornaCodProdutoCodigoBarras.\n " + ex.getMessage());
        }
        return codigoProduto;
    }


    /**
     * Returns the order header with client, city and payment form names for printing. SUBTOTAL
     * adds the discount back to TOTAL, so TOTAL 135 with discount 15 prints 150; LEFT JOINs keep
     * the order even when the client, city or form row is missing.
     */
    public Cursor retornaPedidoImpressao(int pedidoId) {
        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    // Busca dados do pedido
                    String sqlPedido = 
                        " SELECT " +
                        " PEDVENDAS._id AS PEDIDO_ID, " +
                        " PEDVENDAS.OBSERVACAOSIMPLES, " +
                        " PEDVENDAS.OBSERVACAO, " +
                        " (COALESCE(PEDVENDAS.TOTAL,0)+COALESCE(PEDVENDAS.DESCONTOVALOR,0)) AS SUBTOTAL, " +
                        " PEDVENDAS.DESCONTOVALOR, " +
                        " PEDVENDAS.TOTAL, " +
                        " PEDVENDAS.VALORST, " +
                        " PEDVENDAS.VALORIPI, " +
                        " PEDVENDAS.TOTALCOMIMPOSTOS, " +
                        " PEDVENDAS.DATA, " +
                        " PEDVENDAS.DATAPREVISAO, " +
                        " CLIFORS._id AS CLIENTE_ID, " +
                        " CLIFORS.NOME AS CLIENTE_NOME, " +
                        " CLIFORS.NOMEFANTASIA AS CLIENTE_NOMEFANTASIA, " +
                        " CLIFORS.RUA AS CLIENTE_RUA, " +
                        " CLIFORS.NUMERORUA AS CLIENTE_NUMERORUA, " +
                        " CLIFORS.BAIRRO AS CLIENTE_BAIRRO, " +
                        " CLIFORS.CEP AS CLIENTE_CEP, " +
                        " CLIFORS.CNPJ AS CLIENTE_CNPJ, " +
                        " CLIFORS.IE AS CLIENTE_IE, " +
                        " CLIFORS.FONE AS CLIENTE_FONE, " +
                        " CLIFORS.CELULAR AS CLIENTE_CELULAR, " +
                        " CLIFORS.EMAIL AS CLIENTE_EMAIL, " +
                        " CIDADES.NOME AS CLIENTE_CIDADE, " +
                        " CIDADES.ESTADO AS CLIENTE_ESTADO, " +
                        " FORMAPAG.NOME AS FORMAPAG_NOME " +
                        " FROM PEDVENDAS " +
                        " LEFT JOIN CLIFORS ON PEDVENDAS.CLIFOR_ID = CLIFORS._id " +
                        " LEFT JOIN CIDADES ON CLIFORS.CIDADE_ID = CIDADES._id " +
                        " LEFT JOIN FORMAPAG ON PEDVENDAS.FORMAPAG_ID = FORMAPAG._id " +
                        " WHERE PEDVENDAS._id = " + pedidoId;
                    cursor = BD_CF.rawQuery(sqlPedido, null);
                }
            }
        } catch (Exception ex) {
            addErro("Erro ao retornaPedidoImpressao.\n " + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Returns the items in insertion order with product name, unit, code and first net weight;
     * items whose product is missing still appear with NULL product fields.
     */
    public Cursor retornaPedidoItensImpressao(int pedidoId) {
        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String sqlItens = 
                        " SELECT " +
                        " PEDVENDAITENS._id AS ITEM_ID, " +
                        " PEDVENDAITENS.PEDVENDA_ID, " +
                        " PEDVENDAITENS.PROD_ID, " +
                        " PEDVENDAITENS.DESCSUPLEMENTAR, " +
                        " PEDVENDAITENS.QUANTIDADE, " +
                        " PEDVENDAITENS.VALOR, " +
                        " PEDVENDAITENS.DESCONTOPERC, " +
                        " PEDVENDAITENS.DESCONTOVALOR, " +
                        " PEDVENDAITENS.TOTAL, " +
                        " PEDVENDAITENS.VALORST, " +
                        " PEDVENDAITENS.VALORIPI, " +
                        " PEDVENDAITENS.TOTALCOMIMPOSTOS, " +
                        " PEDVENDAITENS.OBSERVACAO, " +
                        " PRODS.NOME AS PROD_NOME, " +
                        " PRODS.UNIDADE AS PROD_UNIDADE, " +
                        " PRODS.CODIGOFABRICANTE AS PROD_CODIGOFABRICANTE, " +
                        " PRODS.PESOLIQUIDO1 AS PROD_PESOLIQUIDO1 " +
                        " FROM PEDVENDAITENS " +
                        " LEFT JOIN PRODS ON PEDVENDAITENS.PROD_ID = PRODS._id " +
                        " WHERE PEDVENDAITENS.PEDVENDA_ID = " + pedidoId + 
                        " ORDER BY PEDVENDAITENS._id ";
                    cursor = BD_CF.rawQuery(sqlItens, null);
                }
            }
        } catch (Exception ex) {
            addErro("Erro ao retornaPedidoItensImpressao.\n " + ex.getMessage());
        }
        return cursor;
    }
}
