package cf.bd;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.PedVenda;
import cf.bean.PedVendaItem;
import cf.bean.ProdTabelaPreco;
import cf.bean.Produto;
import cf.bib.BibGeral;

import java.util.ArrayList;

/**
 * Camada de acesso ao SQLite local do app (base CF).
 *
 * Os metodos consultam {@link #isProcessoOk()} antes de cada etapa e registram
 * as falhas via addErro, sem deixar a excecao chegar a quem chama.
 */
public class Banco {

    /**
     * Every method calls abrirBanco and checks isProcessoOk again before using this handle.
     */
    private SQLiteDatabase BD_CF = null;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrayList<String> listarClientesGrupoCombo() {
        // Returns the groups as combo entries in the form NOME -COD:id, preceded by a prompt entry
        // with code 0, so position 0 is never a real group. Returns null on an exception or when
        // an error is already pending.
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
                        // The id goes after the " -COD:" marker, so the text following that marker
                        // in any entry is the group id.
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
        // Same entry shape as the group combo, with the state added to the name and a city prompt
        // with code 0 first.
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
                        // For example, a city with id 10 named CAMPINAS in state SP becomes
                        // "CAMPINAS-SP -COD:10".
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
        // Same entry shape as the group combo, listing every price table with a prompt entry of
        // code 0 first.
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
        // Lists the one or two price tables linked to the client through PRODSTABELAPRECO_ID and
        // PRODSTABELAPRECO2_ID, with no prompt entry. The list is empty when the client has
        // neither.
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
        // Chooses update or insert by the id. Above 0, the existing header is updated; otherwise a
        // new header is inserted and its id is stored back into pedVenda. Returns false whenever
        // an error is pending afterwards, including one recorded before this call.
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
                        // The new row's id is read back as MAX(_id) of PEDVENDAS, so this relies
                        // on the insert just made holding the highest id. A result of 0 or less is
                        // treated as failure.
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
        // Refuses the insert, with an error, when the client is not released. A client with a
        // negative id has that id copied to IDINCLUSAO before the row is written.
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
                        // A null client skips the status check above but cannot be written here;
                        // the resulting exception is recorded and false is returned.
                        sql += pedVenda.getCliFor().get_id() + ", ";
                        sql += "'" + BibGeral.dataParaString(pedVenda.getData()) + "', ";
                        sql += "'" + BibGeral.dataParaString(pedVenda.getDataPrevisao()) + "', ";
                        sql += pedVenda.getFormaPagamento().get_id() + ", ";
                        sql += pedVenda.getVendedor_id() + ", ";
                        sql += pedVenda.getIdInclusao() + ", ";
                        sql += pedVenda.getTabelaAuxiliar() + ", ";
                        sql += pedVenda.getTabelaPrecoItem() + ", ";
                        // Text such as D'ANGELO ends up as 'D''ANGELO' in the statement.
                        // String.valueOf writes a null field as the text null.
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
            // The full statement is put in the message so the failing value can be seen.
            addErro("Erro ao na funcao inserePedidoCab().\n " + sql + "\n" + ex.getMessage() );
        }
        finally {
            // The result mirrors the shared error state, so an error from any earlier step also
            // makes this return false.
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
        // Applies the same client check as the insert. IDINCLUSAO is not in the SET list, so the
        // value written at insert is kept.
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
                        // Only the row with this id changes; an id with no row changes nothing and
                        // records no error.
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
        // Returns 0 on an exception or when an error is already pending.
        int iPedidoId = 0;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String[] campos = new String[]{"MAX(_id) AS PEDVENDA_ID"};
                    // An aggregate without GROUP BY always yields one row, so getCount is 1 even
                    // when PEDVENDAS has no rows.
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
        // Returns an open cursor that the caller must close, with columns in the order of the
        // index map below; keep both in step. Returns null with an error when iPedidoId is 0 or
        // less. Returns null without a new error if an earlier error is pending.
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
                        // RESULTADO is the item total minus its cost and its markup share.
                        // Example: TOTAL 200, QUANTIDADE 4, VLRCUSTO 30 and PERCENTUALMARKUP 10
                        // give CUSTOTOTAL 120, CUSTOMARGEM 20, RESULTADO 60 and MARGEMLIQUIDA 30.
                        sql += "       (TOTAL - CUSTOTOTAL - CUSTOMARGEM) AS RESULTADO, ";
                        sql += "       CASE ";
                        // Keeps a zero item total from dividing by zero; such items show a margin
                        // of 0.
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
                        // NULL taxes count as zero here. A missing cost or markup on the product
                        // also counts as zero in the margin.
                        sql += "           COALESCE(PEDVENDAITENS.VALORST,0) AS VALORST, ";
                        sql += "           COALESCE(PEDVENDAITENS.VALORIPI,0) AS VALORIPI, ";
                        sql += "           COALESCE(PEDVENDAITENS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS, ";
                        sql += "           PRODS.NOME, PRODS.CODIGOFABRICANTE, ";
                        sql += "           (PEDVENDAITENS.QUANTIDADE * COALESCE(PRODS.VLRCUSTO,0)) AS CUSTOTOTAL, ";
                        sql += "           (PEDVENDAITENS.TOTAL * COALESCE(PRODS.PERCENTUALMARKUP,0) / 100) AS CUSTOMARGEM ";
                        sql += "    FROM PEDVENDAITENS ";
                        // Inner join: an item whose product is not in PRODS is left out of the
                        // list.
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
        // An idItem of 0 or less deletes nothing. The result then only reflects whether an earlier
        // error is pending.
        boolean retorno = true;
        String sql = "";
        if (idItem > 0) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        // The delete matches the item id alone. idPedido is used only for the
                        // order total refresh that follows.
                        sql = "DELETE FROM PEDVENDAITENS WHERE(PEDVENDAITENS._id = " + idItem + ")";
                        BD_CF.execSQL(sql);
                        // Runs after the delete so the refresh no longer sees the removed item.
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
        // Returns null for an idItem of 0 or less, for an id with no row (without recording an
        // error), when the product lookup fails, or on an exception.
        PedVendaItem pedItem = null;
        if (idItem > 0) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        // QUANTIDADEREF and QUANTIDADEREF2 are aliased to CAIXAS and PECAS, the
                        // names read back below. Tax columns are coalesced so a NULL reads as 0.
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
                            // The product is loaded with the price table passed by the caller, so
                            // its prices follow that table rather than the one stored on the
                            // order.
                            Produto produtoRetorno = retornaProduto(cursor.getInt(cursor.getColumnIndex("PROD_ID")), iTabelaUsada);
                            // A missing product records an error inside retornaProduto, so the
                            // item is not built and null is returned.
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
                                // Only values 1 to 6 are copied, matching VALOR1 to VALOR6. NULL
                                // or any other value leaves the item's own default.
                                if (!cursor.isNull(cursor.getColumnIndex("TABELAPRECOITEM"))) {
                                    if (BibGeral.entreInt(cursor.getInt(cursor.getColumnIndex("TABELAPRECOITEM")), 1, 6)) {
                                        pedItem.setTabelaPrecoItem(cursor.getInt(cursor.getColumnIndex("TABELAPRECOITEM")));
                                    }
                                }
                                // A NULL or empty supplementary description also leaves the
                                // default untouched.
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
        // Loads one product from PRODS. When iTabela is above 0, its six sale prices are replaced
        // by those of that price table. The result is never null. For an iProdId of 0 or less, a
        // missing row or an exception, a placeholder with _id -1 and name NAO ENCONTRADO is
        // returned instead, so callers must test the id or isProcessoOk rather than null. Only the
        // missing row and the exception record an error; a non-positive id returns the placeholder
        // silently.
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
                            Produto produto = new Produto();
                            produto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                            produto.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
                            produto.setUnidade(cursor.getString(cursor.getColumnIndex("UNIDADE")));
                            produto.setCodigoFabricante(cursor.getString(cursor.getColumnIndex("CODIGOFABRICANTE")));
                            produto.setEstoque(cursor.getDouble(cursor.getColumnIndex("ESTOQUE")));
                            produto.setVlrVenda1(cursor.getDouble(cursor.getColumnIndex("VLRV1")));
                            produto.setVlrVenda2(cursor.getDouble(cursor.getColumnIndex("VLRV2")));
                            produto.setVlrVenda3(cursor.getDouble(cursor.getColumnIndex("VLRV3")));
                            produto.setVlrVenda4(cursor.getDouble(cursor.getColumnIndex("VLRV4")));
                            produto.setVlrVenda5(cursor.getDouble(cursor.getColumnIndex("VLRV5")));
                            produto.setVlrVenda6(cursor.getDouble(cursor.getColumnIndex("VLRV6")));
                            produto.setVlrCusto(cursor.getDouble(cursor.getColumnIndex("VLRCUSTO")));
                            produto.setPercentualMarkup(cursor.getDouble(cursor.getColumnIndex("PERCENTUALMARKUP")));
                            produto.setPesoLiquido1(cursor.getDouble(cursor.getColumnIndex("PESOLIQUIDO1")));
                            produto.setPesoLiquido2(cursor.getDouble(cursor.getColumnIndex("PESOLIQUIDO2")));
                            produto.setTabelaCor(cursor.getInt(cursor.getColumnIndex("TABELACOR_ID")));
                            produto.setValorMinimo(cursor.getDouble(cursor.getColumnIndex("VALORMINIMO")));
                            // Cleared here so a product carries a price table only when one is
                            // actually found below.
                            produto.setProdTabelaPreco(null);
                            produtoRetorno = produto;
                        }
                        else {
                            addErro("Produto nao encontrado.");
                        }
                        cursor.close();
                        // A real product is the only way to reach this with isProcessoOk true,
                        // because a missing row has already recorded an error above.
                        if (isProcessoOk() && iTabela > 0) {
                            ProdTabelaPreco prodTabelaPreco = retornaProdTabelaPreco(produtoRetorno.get_id(), iTabela);
                            // With no row for this table, the base PRODS prices VLRV1 to VLRV6
                            // stay in place.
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
        if (produtoRetorno == null) {
            produtoRetorno = new Produto();
            produtoRetorno.set_id(-1);
            produtoRetorno.setNome("NAO ENCONTRADO");
            produtoRetorno.setUnidade("");
        }
        return produtoRetorno;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
}
