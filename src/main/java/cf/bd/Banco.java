package cf.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.Configuracao;
import cf.bib.BibGeral;

/**
 * Wraps one SQLite handle and a sticky error state: once addErro clears processoOk, every method
 * guarded by isProcessoOk does nothing until limpaErro is called.
 */
public class Banco {

    private SQLiteDatabase BD_CF = null;

    private Context context;
    private boolean processoOk;
    private String mensagemErro;


    public Banco(Context context){
        this.context = context;
        processoOk = true;
        mensagemErro = "";
    }

    public boolean isProcessoOk() {
        return processoOk;
    }
    /**
     * Clears the sticky error so that the guarded methods work again.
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
     * Messages accumulate, each on a new line. This always returns false.
     */
    private boolean addErro(String s){
        mensagemErro += "\n" +  s;
        processoOk = false;
        return this.isProcessoOk();
    }

    /**
     * Reports whether the current thread holds the database lock. An exception here goes to the
     * error flag and the method returns false.
     */
    public boolean bancoBloqueado(){
        boolean semCadastro = false;
        try {
            semCadastro = BD_CF.isDbLockedByCurrentThread();
        } catch (Exception e){
            addErro("Erro bancoBloqueado().\n " + e.getMessage());
        }
        return semCadastro;
    }
    public boolean abrirBanco(){
        try {
            if (this.isProcessoOk()) {
                // Opens only when there is no handle or it was closed, so repeated calls reuse one
                // connection.
                if (BD_CF == null || !BD_CF.isOpen()){
                    BD_CF = context.openOrCreateDatabase(BibGeral.pathPadrao("PATHBANCO") + "CFCompanyBD.db", SQLiteDatabase.OPEN_READWRITE, null);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao criar banco.\n " + e.getMessage());
            if (e.getMessage().length() > 0)
            {
                // Any open failure whose message contains "LOCK", in any case, ends the whole
                // process instead of only setting the error flag.
                if (e.getMessage().trim().toUpperCase().contains("LOCK")){
                    System.exit(0);
                }
            }
        }
        return this.isProcessoOk();
    }


    /**
     * The handle is kept after close, so abrirBanco can reopen it.
     */
    public boolean fechaBanco(){
        try {
            if (this.isProcessoOk()) {
                if (BD_CF != null) {
                    if (BD_CF.isOpen()) {
                        BD_CF.close();
                    }
                }
            }
        } catch (Exception e) {
            addErro("Erro ao fechar banco.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

    /**
     * Returns false when there is no handle, the handle is closed, or the error flag is set.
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
     * Each transaction step reopens the handle first. The steps are begin, then
     * setTransactionSuccessful, then endTransaction. Ending without the successful mark rolls the
     * work back.
     */
    public boolean transacaoStart(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    BD_CF.beginTransaction();
                }
            }
        } catch (Exception e){
            addErro("Erro ao iniciar transacao.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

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

    public boolean transacaoEnd(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    BD_CF.endTransaction();
                }
            }
        } catch (Exception e){
            addErro("Erro ao iniciar transacao.\n " + e.getMessage());
        }
        return this.isProcessoOk();
    }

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
     * The order matters: the tables must exist before the configuration is read, and new columns
     * are added last so that ALTER TABLE finds tables that are already there.
     */
    public boolean criarPersistencia(){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                criarTabelasBanco();
                Configuracao conf = retornaConfiguracaoSimples();
                // When there is no configuration row yet, a basic one is inserted, so the
                // preferences always receive a configuration.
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

    public boolean destroiTabela(String tabela){
        try {
            if (this.isProcessoOk()) {
                // A null or empty name is ignored without setting an error.
                if (tabela != null) {
                    if (tabela.length() > 0) {
                        this.abrirBanco();
                        if (this.isProcessoOk()) {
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
     * Each step runs only while the flag is still true, so the first failing CREATE skips the
     * rest. Each BancoConsts value is run as a complete SQL statement.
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
     * destroiTabela uses "drop table" without IF EXISTS, so a missing table sets the error and the
     * remaining drops are skipped.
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

    public boolean existeTabela(String tabela){
        boolean existe = false;
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    String sql = "SELECT DISTINCT tbl_name AS TABELA FROM sqlite_master " +
                                 "WHERE tbl_name = ?";
                    // The name is bound as a parameter, so it is not spliced into the SQL. A null
                    // name is bound as the text "null".
                    Cursor cursor =  BD_CF.rawQuery(sql, new String[]{String.valueOf(tabela)});
                    boolean encontrou = cursor.getCount() > 0;
                    cursor.close();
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
                            Cursor c = BD_CF.rawQuery("PRAGMA table_info("+tabela+")", null);
                            c.moveToFirst();
                            do {
                                // Both sides are trimmed, but the comparison is case-sensitive.
                                if (c.getString(1).trim().equals(coluna.trim())){
                                    existe = true;
                                }
                            } while (!existe &&  c.moveToNext());
                            c.close();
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
     * Adds the column only when existeColunaTabela does not find it, so calling this again is
     * harmless.
     */
    public boolean criarColuna(String tabela, String coluna, String tipo, String referencia){
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    if (!existeColunaTabela(tabela, coluna)) {
                        // referencia follows the type. For example, tipo "INTEGER" and referencia
                        // "DEFAULT 0" give "ALTER TABLE T ADD COLUMN C INTEGER DEFAULT 0".
                        BD_CF.execSQL("ALTER TABLE " + tabela + " ADD COLUMN " + coluna + " " + tipo + " " + referencia);
                    }
                }
            }
        } catch (Exception e) {
            addErro("Erro ao criar nova coluna " + coluna + " " + tipo + " na tabela "+ tabela + " .\n "+e.getMessage()+"\n");
        }
        return this.isProcessoOk();
    }

}
