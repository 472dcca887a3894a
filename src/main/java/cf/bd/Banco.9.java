package cf.bd;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.CliFor;
import cf.bean.Configuracao;
import cf.bean.PedVendaItem;
import cf.bean.ProdTabelaCor;
import cf.bean.ProdTabelaPreco;
import cf.bib.BibGeral;
import java.util.Date;

/**
 * Data access over the app's SQLite database. The methods share one pattern: they do nothing once
 * isProcessoOk() is false, open the database through abrirBanco(), and check again before
 * querying. Failures are reported through addErro() instead of being thrown, and the method then
 * returns 0, an empty string or null.
 */
public class Banco {
    private SQLiteDatabase BD_CF = null;

    /**
     * Sums VALOR over the client's FINANCEIRO rows whose due date is strictly before their
     * inclusion date. The comparison is with DATAINCLUSAO, not with the current date. Example: a
     * row due two days before it was included counts; one due at the same moment does not. Returns
     * 0 when no row qualifies, on error, or when pClienteID is 0, which also records an error.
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

                                // Both dates come from the same row, so the result does not depend
                                // on when the method is called.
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
     * sqlite_version() yields a single row, so the loop appends just that value. An exception
     * gives an empty string and records an error.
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
     * Reads VERSAO from the first CONFIG row only; the filter "(0 = 0)" matches every row. Any
     * exception gives an empty string without recording an error.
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
     * Both ids must be positive, otherwise null is returned without recording an error. Null is
     * also returned when no row matches. Only the first matching row is read.
     */
    public ProdTabelaPreco retornaProdTabelaPreco(int pProduto_ID, int pTabelaPreco_ID) {
        ProdTabelaPreco vProdTabelaPreco = null;
        try
        {

            if (pProduto_ID > 0 && pTabelaPreco_ID > 0) {
                if (isProcessoOk()){
                    abrirBanco();
                    if (isProcessoOk()) {

                        // COALESCE makes missing ST and IPI rates read as 0. The six sale prices
                        // are read as stored.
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
                            // The product and table ids come from the arguments, not from the row.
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
     * The id must be positive, otherwise null is returned without recording an error. Null is also
     * returned when the row is absent.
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
     * Returns an open cursor that the caller must close, with one row per distinct non-null image
     * link. It is null on failure.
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
     * Saves a client entered on the device. An _id of 0 means a new client, which gets a negative
     * id; any other _id updates the existing row. A null client does nothing. The result is the
     * overall error state, so an error recorded before the call also yields false.
     */
    public boolean atualizaCliForIncluido (CliFor pCliForIncluido)  {
        try
        {

            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()&& pCliForIncluido != null) {
                    if (pCliForIncluido.get_id() == 0) {
                        pCliForIncluido.set_id(this.novoClifor_ID_Negativo());
                        // IdInclusao keeps the id the client was created with.
                        pCliForIncluido.setIdInclusao(pCliForIncluido.get_id());
                        // novoClifor_ID_Negativo returns 0 on failure, and that id must not be
                        // inserted.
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
     * Hands out ids for clients created on the device. A single row with _id 1 in CLIFORSSEQ holds
     * the last id issued, and each call moves it one lower. Example: a stored -5 returns -6 and
     * stores -6. Returns 0 when anything fails.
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
                        // With no row yet, the first id issued is -1, and the row is created
                        // holding it.
                        vProximo_ID = -1;
                        vSql = "INSERT INTO CLIFORSSEQ (_id, CLIFOR_ID) VALUES (1," + vProximo_ID + " )";
                    }
                    // The new value is stored before it is returned, so successive calls do not
                    // hand out the same id.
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
     * The caller owns the returned cursor and must close it. It is null when the process had
     * already failed or the query threw.
     */
    public Cursor retornaCursorClientesNovosArquivo() {
        Cursor retorno = null;
        String sql = "";
        try {
            if (this.isProcessoOk()) {
                this.abrirBanco();
                if (this.isProcessoOk()) {
                    // Negative ids are the clients created on the device, and a null SITUACAO
                    // counts as 'OK'. The inner joins drop clients whose city or group row is
                    // missing, while the payment form is optional.
                    sql = "SELECT C._id, C.NOME, C.NOMEFANTASIA,        C.RUA, C.NUMERORUA, C.BAIRRO, C.CEP,        C.FISICAJURIDICA, C.CNPJ, C.IE,        C.FONE, C.CELULAR, C.EMAIL,        C.CONTATOCOM, C.CONTATOFIN,        C.OBSERVACAO,        C.SITUACAOTRIBUTARIA, C.EMAILFINANCEIRO,        C.PRODSTABELAPRECO_ID, C.IDINCLUSAO,        C.CIDADE_ID,        CI.NOME AS NOMECIDADE, CI.ESTADO,        C.CLIFORGRUPO_ID,        G.NOME AS NOMEGRUPO, G.MARGEMLUCRO,        C.FORMAPAG, C.TABELACLIENTE,        F.NOME AS NOMEFORMA, F.TABELA FROM CLIFORS C INNER JOIN CIDADES CI ON  (C.CIDADE_ID = CI._id) INNER JOIN CLIFORGRUPOS G ON  (C.CLIFORGRUPO_ID = G._id) LEFT JOIN FORMAPAG F ON  (C.FORMAPAG = F._id) WHERE (C._id < 0 ) AND  (COALESCE(C.SITUACAO,'OK') = 'OK')";
                    retorno = BD_CF.rawQuery(sql, null);
                }

            }
        } catch (Exception vEx) {
            this.addErro("Erro ao retornaCursorClientesNovosArquivo.\n " + vEx.getMessage());
        }

        return retorno;
    }


    public boolean alteraTabelaPrecoItem(int pPedido_id, int pTabelaPreco) {
        String vSql="";
        PedVendaItem vPedidoItem;
        Configuracao vConfiguracao= null;
        Cursor vCursor = null;

        try{
            if (isProcessoOk()) {

                // Only tables accepted by BibGeral.entreInt for 1 to 6 go on, matching the six
                // sale price columns. Any other value records an error, and nothing is read or
                // written.
                if( BibGeral.entreInt(pTabelaPreco, 1, 6)){
                     if (isProcessoOk()){
                        this.abrirBanco();
                    }

                    if (isProcessoOk()){
                        vConfiguracao =  this.retornaConfiguracao();
                    }

                    if (isProcessoOk()) {
                            // This query is walked twice. The first pass only checks the prices
                            // and writes nothing. The second pass writes the recalculated items.
                            vSql = "SELECT PI._id, PV.PRODSTABELAPRECO_ID FROM PEDVENDAITENS PI INNER JOIN PEDVENDAS PV ON (PI.PEDVENDA_ID = PV._id) WHERE (PI.PEDVENDA_ID  = "
                                    + pPedido_id + ") ";

                            vCursor = BD_CF.rawQuery(vSql, null);

                            if (isProcessoOk()) {
                                vCursor.moveToFirst();
                                // The loop stops as soon as any error is recorded, so later items
                                // are not checked.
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
                                                    this.addErro("Produto sem valor de venda definido: " + vPedidoItem.getProduto().getNome());
                                                } else {
                                                    //  A tabela definida não está zerada. Verifica se o preco de venda da tabela definida está maior que o valor minimo de venda do produto
                                                    if (vConfiguracao.bloquearVendaAbaixoMinimo()) {
                                                        // This check runs only when the configuration blocks
                                                        // sales below the minimum. A price equal to the
                                                        // minimum passes.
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
                            // This second pass runs only when the first pass recorded no error.
                            // One item without a price, or priced below the minimum, therefore
                            // leaves every item of the order unchanged.
                            if (isProcessoOk()) {
                                vCursor.moveToFirst();
                                while (!vCursor.isAfterLast() && isProcessoOk()) {
                                    vPedidoItem = this.retornaPedItem(vCursor.getInt(vCursor.getColumnIndex("_id")), vCursor.getInt(vCursor.getColumnIndex("PRODSTABELAPRECO_ID")));
                                    if (isProcessoOk()) {
                                        if (vPedidoItem != null && vPedidoItem.getProduto() != null){
                                            // APOS verificar todos os produtos definir as novas tabelas
                                           // Se for item produto - nao tem tabela própria
                                          if ((vPedidoItem.getTipoVendaItem() <= 1) && (vPedidoItem.getTabelaPrecoItem() == 0)){

                                              // Only items with TipoVendaItem up to 1 and no table
                                              // of their own (TabelaPrecoItem 0) are repriced. The
                                              // others keep their values.
                                              vPedidoItem.setValor(vPedidoItem.getPrecoTabela(pTabelaPreco));
                                              vPedidoItem.setValor1(vPedidoItem.getProduto().getVlrVenda1());
                                              vPedidoItem.setValor2(vPedidoItem.getProduto().getVlrVenda2());
                                              vPedidoItem.setValor3(vPedidoItem.getProduto().getVlrVenda3());
                                              vPedidoItem.setValor4(vPedidoItem.getProduto().getVlrVenda4());
                                              vPedidoItem.setValor5(vPedidoItem.getProduto().getVlrVenda5());
                                              vPedidoItem.setValor6(vPedidoItem.getProduto().getVlrVenda6());
                                              // Each step is rounded to 2 decimals. Example:
                                              // quantity 3 at 10.00 gives 30.00 gross. A 10%
                                              // discount gives 3.00, so the net is 27.00. IPI at
                                              // 5% on the net gives 1.35 (1.50 when taken on the
                                              // gross). ST at 2% gives 0.54. The total with taxes
                                              // is 28.89.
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

                                              if (vPedidoItem.getProduto().getProdTabelaPreco() != null) {
                                                  // When the product has no price table record, both
                                                  // rates fall back to 0 and the item carries no ST or
                                                  // IPI.
                                                  vPedidoItem.setAliqST(vPedidoItem.getProduto().getProdTabelaPreco().getAliquotaSTTabela(pTabelaPreco));
                                                  vPedidoItem.setAliqIPI(vPedidoItem.getProduto().getProdTabelaPreco().getAliquotaIPITabela(pTabelaPreco));
                                              } else {
                                                  vPedidoItem.setAliqST(0);
                                                  vPedidoItem.setAliqIPI(0);
                                              }

                                              double vValorIPI;
                                              // ipiBaseSobreTotal decides whether IPI is taken on
                                              // the net total after the discount or on the gross
                                              // total. ST is always taken on the net total.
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
                                                // An item with a negative total is not saved. The
                                                // recorded error also stops the remaining items and
                                                // the order update.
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
                            if (isProcessoOk()) {
                                this.atualizaTotalPedido(pPedido_id);

                                if (isProcessoOk()){
                                    // The order's table is written only after every item and the
                                    // order total were updated without error.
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
     * Sets the same discount percentage on every item of the order, including items with a table
     * of their own. Each item is recalculated from its stored price and tax rates, which stay
     * unchanged. There is no separate checking pass: items are saved as the loop goes, so items
     * saved before an error stay saved.
     */
    public boolean aplicaDescontoPedido(int pPedido_id, double pDescontoPerc) {
        String vSql;
        PedVendaItem vPedidoItem;
        Configuracao vConfiguracao= null;
        Cursor vCursor;

        try{
            if (isProcessoOk()) {
                // The allowed range is 0 up to, but not including, 100. A value of 0 removes the
                // discount.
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
                                        // Example: quantity 4 at 10.00 is 40.00 gross. A 25%
                                        // discount gives 10.00 off and 30.00 net. ST is taken on
                                        // that net, and IPI too when ipiBaseSobreTotal is set.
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
                            if (isProcessoOk()) {
                                // The order total is recalculated only when every item was
                                // processed without error.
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
}
