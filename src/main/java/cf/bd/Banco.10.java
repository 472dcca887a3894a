package cf.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.CliFor;
import cf.bean.Configuracao;
import cf.bean.ProdTabelaPrecoCab;
import cf.bib.BibGeral;

/**
 * Data access over BD_CF. Each method checks isProcessoOk(), calls abrirBanco() and checks again
 * before touching BD_CF. Exceptions are caught and passed to addErro, so callers get null, "" or
 * false instead of an exception.
 */
@SuppressWarnings("FieldCanBeLocal")
public class Banco {

    private Context context;
    private SQLiteDatabase BD_CF = null;

    public Cursor retornaTotaisPedido(int pedidoId) {
        Cursor cursor = null;
        // Non-positive ids return null without touching the database. The caller owns and must
        // close any returned cursor.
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
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String[] colunas = {"PODECADASTRARCLIENTES"};
                    Cursor cursor = BD_CF.query("CONFIG", colunas, null, null, null, null, null, null);
                    boolean permitido;
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        // Only the first CONFIG row is read. The value must equal "SIM" exactly
                        // after trim, case-sensitive. A null column throws, which is caught, and
                        // the result stays false.
                        permitido = cursor.getString(cursor.getColumnIndex("PODECADASTRARCLIENTES")).trim().equals("SIM");
                    } else {
                        permitido = false;
                    }
                    cursor.close();
                    podeCadastrar = permitido;
                }
            }
        } catch (Exception ex) {
            addErro("Erro validaPodeCadastrarCliente.\n " + ex.getMessage());
        }
        return podeCadastrar;
    }

    public ProdTabelaPrecoCab listarProdTabelaPrecoCab(int tabelaId) {
        ProdTabelaPrecoCab tabela = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String sql = "SELECT DISTINCT _id, DESCRICAO FROM PRODSTABELAPRECO WHERE (_id = " + tabelaId + ") ";
                    Cursor cursor = BD_CF.rawQuery(sql, null);
                    ProdTabelaPrecoCab encontrada;
                    // Returns null both when the table is not found and on error.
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

    public boolean alteraCodigoClienteImportado(int idAtual, int idCorreto) {
        String sql = "";
        // Only a negative id is renumbered, and only to a positive one. For any other pair nothing
        // runs and the result is just the current isProcessoOk() state.
        if ((idAtual < 0) && (idCorreto > 0)) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        // se o cliente com o codigo correto ja existe, remove o registro temporario
                        CliFor cliente = retornaClienteCompleto(idCorreto);
                        // If the correct id already exists, the row under idAtual is deleted
                        // rather than renumbered, since it cannot take the same _id. Either way
                        // the orders are re-pointed next.
                        String sqlCliente = cliente != null && cliente.get_id() == idCorreto
                                ? "DELETE FROM CLIFORS  WHERE ( _id = " + idAtual + " ) "
                                : "UPDATE CLIFORS SET  _id = " + idCorreto + "  WHERE ( _id = " + idAtual + " ) ";
                        BD_CF.execSQL(sqlCliente);
                        // This runs after the CLIFORS statement, so orders always end up on
                        // idCorreto. Only this statement is kept in sql, so an error in the
                        // CLIFORS step is reported with an empty sql.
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

    public boolean validaCNPJ(int codigoCliente, String cnpj) {
        String sql;
        try {
            // An empty cnpj skips the check and passes. A null cnpj throws, which is caught and
            // recorded through addErro.
            if (cnpj.length() > 0) {

                if (isProcessoOk()) {
                    abrirBanco();                
                    if (isProcessoOk()) {    
                
                        sql = "SELECT C._id, C.NOME, C.SITUACAO, "+
                              "       CI.NOME AS NOMECIDADE, CI.ESTADO FROM CLIFORS C INNER JOIN CIDADES CI ON  (C.CIDADE_ID = CI._id)";
                        sql += " WHERE (C.CNPJ = ? )";
                        Cursor cursor = BD_CF.rawQuery(sql, new String[]{cnpj});

                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();

                            // INATIVO and BLOQUEADO are reported even when the CNPJ belongs to
                            // codigoCliente itself. Only the first matching row is checked.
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
                    }
                }
            }
        } catch (Exception ex) {
            addErro("Erro validaCNPJ.\n " + ex.getMessage());
        }
        // The result reflects any addErro calls above, so the caller reads rejection and failure
        // from the same flag.
        return isProcessoOk();
    }
    
    
    public Cursor listarTabelasAuxiliaresLista(String pesquisa) {
        String sql;
        String[] argumentos = null;
        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    sql = "";
                    // A null pesquisa throws and yields a null cursor. A blank one lists every
                    // table.
                    if (pesquisa.trim().length() > 0) {
                        sql = "SELECT DISTINCT P._id, P.DESCRICAO FROM PRODSTABELAPRECO P " +
                              " WHERE " +
                              "(P.DESCRICAO LIKE ? ) ";
                        argumentos = new String[]{"%" + pesquisa + "%"};
                    } else {
                        sql = "SELECT DISTINCT P._id, P.DESCRICAO FROM PRODSTABELAPRECO P ";
                    }
                    // Both branches end with a space, which this suffix relies on.
                    sql += "ORDER BY P.DESCRICAO ";
                    cursor = BD_CF.rawQuery(sql, argumentos);
                }
            }
        } catch (Exception ex) {
            addErro("Erro ao listarTabelasAuxiliaresLista.\n " + ex.getMessage());
        }
        return cursor;
    }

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

                // The same column drives both the code filter and the ordering below. With the
                // config flag set, users search and sort by manufacturer code instead of _id.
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


                    // With the default PESQUISA_CONTEM, "12" becomes "%12%". With
                    // PESQUISA_INICIA_COM it becomes "12%".
                    if (BibGeral.prefsLer(context, "LISTAPRECOSPRODUTOS_TIPOPESQUISA", "PESQUISA_CONTEM").equalsIgnoreCase("PESQUISA_INICIA_COM")) {
                        likeBusca = trechoPesquisa + "%";
                    } else {
                        likeBusca = "%" + trechoPesquisa + "%";
                    }
                    // The text filter is the only placeholder, so one argument is enough. When
                    // there is no text, argumentos stays null.
                    argumentos = new String[]{likeBusca};


                    //0=Código do produto, demais=Nome do produto
                    if (tipoPesquisa == 0) {
                        sql += " AND (" + campoValor + " LIKE ?) \n";
                    } else {
                        // If MARCA is null the concatenation is NULL, so that product never
                        // matches a name search.
                        sql += " AND (P.NOME || ' ' || P.MARCA LIKE ?) \n";
                    }
                }


                //ordenacao
                if (tipoPesquisa > 0) {
                    sql += "ORDER BY P.NOME \n";
                } else {
                    sql += "ORDER BY " + campoValor + " \n";
                }
                cursorProdutos = BD_CF.rawQuery(sql, argumentos);
            }
        } catch (Exception ex) {
            addErro("Erro listarListaPrecosProdutosTabela.\n " + ex.getMessage());
        }
        return cursorProdutos;
    }

    public String retornaCodProdutoCodigoBarras(String codigoBarras, boolean campoCodigoFabricante) {
        String codigoProduto = "";
        String sql;
        try {

            // Only the digits are kept, so " 789-1 " is searched as "7891". Input with no digits
            // is reported as not found without querying.
            codigoBarras = BibGeral.textoSomenteNumeros(codigoBarras);
            // Errors are cleared before the isProcessoOk() check, so an earlier failure does not
            // block this lookup.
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

                        Cursor calId = null;
                        calId = BD_CF.rawQuery(sql, null);

                        if (calId.getCount() > 0 && calId.moveToNext()) {
                            if (campoCodigoFabricante) {
                                codigoProduto = calId.getString(calId.getColumnIndex("CODIGOFABRICANTE"));
                            } else {
                                codigoProduto = calId.getString(calId.getColumnIndex("PROD_ID"));
                            }
                        } else {
                            addErro("PRODUTO NAO ENCONTRADO CODIGO: " + codigoBarras);
                        }
                        calId.close();
                    }
                }
            } else {
                addErro("PRODUTO NAO ENCONTRADO CODIGO: " + codigoBarras);
            }
        } catch (Exception ex) {
            // Any failure returns "", the same value as not found. Callers tell the cases apart
            // through the error text.
            codigoProduto = "";
            addErro("Erro retornaCodProdutoCodigoBarras.\n " + ex.getMessage());
        }
        return codigoProduto;
    }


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
                        " (COALESCE(PEDVENDAS.TOTAL,0)-COALESCE(PEDVENDAS.DESCONTOVALOR,0)) AS SUBTOTAL, " +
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
