package cf.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.Configuracao;
import cf.bean.ProdGrupo;
import cf.bean.ProdSubgrupo;
import cf.bean.ProdTabelaPreco;
import cf.bean.Produto;
import cf.bib.BibGeral;

import java.util.ArrayList;

/**
 * Data access for the local SQLite database: combo lists, product and client searches, payment
 * forms and configuration. Every public method checks isProcessoOk(), calls abrirBanco(), and
 * checks isProcessoOk() again before querying. On any exception it sends the message to addErro()
 * and returns null.
 */
public class Banco {

    //region VARIAVEIS (DECLARE AQUI)
    private Context context;
    /**
     * Stays null until abrirBanco() assigns it, which is why each method opens the database before
     * its first query.
     */
    private SQLiteDatabase BD_CF = null;
    //endregion


    //region GRUPOS

    public ArrayList<String> listarGruposCombo() {
        ArrayList<String> grupos = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                // Checked again after abrirBanco() so the query runs only if isProcessoOk() still
                // holds once the database is opened.
                if (isProcessoOk()) {

                    grupos = new ArrayList<>();

                    String []campos = {"PRODGRUPOS._id",
                            "PRODGRUPOS.NOME AS nome"
                    };

                    grupos.add("TODOS");

                    // "(0=0)" is always true, so every group is listed, ordered by name.
                    Cursor cursor = BD_CF.query("PRODGRUPOS", campos,
                            "(0=0)",
                            null, null, null,
                            "PRODGRUPOS.NOME", null);

                    // adicionando grupos no ArrayList
                    while (cursor.moveToNext()) {
                        // Each entry is the id in parentheses, then the name. For example, id 7
                        // and name "PARAFUSOS" give "(7) PARAFUSOS". The id is embedded in the
                        // text, so the format must match wherever it is read back.
                        String item = "(" + cursor.getString(cursor.getColumnIndex("_id")) + ") "+ cursor.getString(cursor.getColumnIndex("nome"));
                        grupos.add(item);
                    }
                    cursor.close();

                }
            }

        } catch (Exception ex) {
            // Drops the list so a caller never gets a half-filled one.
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
                        // The group id is an int concatenated into the SQL, ordered by subgroup
                        // name.
                        Cursor cursor = BD_CF.rawQuery(sql, null);

                        // adicionando subgrupos no ArrayList
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                // Same "(id) name" format as the group combo.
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

        // Stays null when the id is zero or less, when no row matches, or on failure.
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

                        // Implicit join across three tables. A product whose group or subgroup row
                        // is missing, or whose subgroup belongs to another group, yields no row,
                        // and the method returns null.
                        String where = "( (PRODS.PRODGRUPO_ID = PRODGRUPOS._id) AND " +
                                "  (PRODS.PRODSUBGRUPO_ID = PRODSUBGRUPOS._id) AND " +
                                "  (PRODS.PRODGRUPO_ID = PRODSUBGRUPOS.PRODGRUPO_ID) AND " +
                                "  (PRODS._id = " + _idProduto + ") )";

                        Cursor cursor =
                                BD_CF.query(
                                "PRODS, PRODGRUPOS, PRODSUBGRUPOS",
                                campos, where, null, null, null, null, null);


                        // Only the first row is used. The product id selects a single product.
                        if (cursor.getCount() > 0) {
                            // existe cursor
                            // criando objeto produto e populando
                            cursor.moveToNext();


                            ProdGrupo prodGrupo = new ProdGrupo();
                            // Group and subgroup both take their group id from the product row.
                            // The where clause guarantees it equals the subgroup's own
                            // PRODGRUPO_ID.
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
                            // NCM code and color table are read as integers, unlike the other
                            // codes, which are strings.
                            produto.setCodigoNcm(cursor.getInt(cursor.getColumnIndex("CODIGONCM")));
                            produto.setTabelaCor(cursor.getInt(cursor.getColumnIndex("TABELACOR_ID")));
                            produto.setLinkImagem(cursor.getString(cursor.getColumnIndex("LINKIMAGEM")));

                            produto.setCodigoBarra(cursor.getString(cursor.getColumnIndex("CODIGOBARRA")));
                            produto.setCodigoGtin(cursor.getString(cursor.getColumnIndex("CODIGOGTIN")));

                            // Null marks that the sale values come from the product itself. It is
                            // replaced below only if a price table entry is found.
                            produto.setProdTabelaPreco(null);

                        }

                        cursor.close();

                        // verificar ProdTabelaPreco
                        if (isProcessoOk()) {
                            // A price table id of zero or less, or a product not found, keeps the
                            // product's own VLRV1..VLRV6.
                            if (_idTabelaPreco > 0 && produto != null) {

                                // listar o objeto
                                ProdTabelaPreco prodTabelaPreco = retornaProdTabelaPreco(produto.get_id(), _idTabelaPreco);

                                // Rechecked after the lookup so values are not replaced when
                                // retornaProdTabelaPreco() left isProcessoOk() false.
                                if (isProcessoOk()) {
                                    if (prodTabelaPreco != null) {

                                        // troca os valores
                                        produto.setVlrVenda1(prodTabelaPreco.getVlrVenda1());
                                        // Only the six sale values are overridden. Cost and markup
                                        // stay as read from PRODS.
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
            // Discards a partly built product so callers see either a complete object or null.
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

        // Returned open. The caller must close it. It is null when the process is not ok or the
        // query fails, including when any text parameter is null, because length() throws.
        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    // lendo a preferencia de pesquisa (inicia com / contem)
                    String iniciaCom_ContemC = BibGeral.prefsLer(context, "PESQUISA.CLIENTES", "PESQUISA_CONTEM");

                    // os textos digitados vao como parametros da consulta
                    ArrayList<String> argumentos = new ArrayList<>();

                    // COALESCE makes clients with a null SITUACAO count as 'OK'. The LEFT JOIN
                    // keeps clients without a city unless a city filter is added, since NULL LIKE
                    // never matches.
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
                            // Used only to validate the code. A non-numeric code such as "12a" is
                            // cleared and ignored instead of failing the search.
                            Integer.parseInt(txtCodigo);
                        } catch (Exception ex) {
                            txtCodigo="";
                        }
                        if (txtCodigo.length() > 0) {
                            // Replaces the base SQL with the same text plus the id filter. It must
                            // stay before the name, CNPJ and city filters, which append to it.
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

                        // Any preference value other than "PESQUISA_INICIA_COM" falls back to
                        // "contains" matching.
                        if (iniciaCom_ContemC.equalsIgnoreCase("PESQUISA_INICIA_COM")) {
                            // Prefix mode searches NOME only, not NOMEFANTASIA.
                            sql = sql.concat(" AND (CLIFORS.NOME LIKE ?) ");
                            argumentos.add(textoPesquisado + "%");
                        } else {
                            sql = sql.concat(" AND ((CLIFORS.NOME LIKE ?) OR" +
                                    " (CLIFORS.NOMEFANTASIA LIKE ?)) ");
                            // Two placeholders, so the same pattern is added twice. Arguments must
                            // be added in the order their ? appear in the SQL: name, CNPJ, city.
                            argumentos.add("%" + textoPesquisado + "%");
                            argumentos.add("%" + textoPesquisado + "%");
                        }
                    }

                    // procura por cnpj
                    if (txtCNPJ.length() > 0) {
                        // CNPJ always matches by prefix, whatever the preference.
                        sql = sql.concat(" AND (CLIFORS.CNPJ LIKE ?) ");
                        argumentos.add(txtCNPJ + "%");
                    }


                    // filtrando cidade
                    String cid = txtCidade;
                    // Filters combine with AND, so a city narrows the name and CNPJ results
                    // instead of widening them.
                    if (cid.length() > 0) {
                        if (iniciaCom_ContemC.equalsIgnoreCase("PESQUISA_INICIA_COM")) {
                            sql = sql.concat(" AND (CIDADES.NOME LIKE ?) ");
                            argumentos.add(cid + "%");
                        } else {
                            sql = sql.concat(" AND (CIDADES.NOME LIKE ?) ");
                            argumentos.add("%" + cid + "%");
                        }
                    }


                    // Appended last so every filter stays inside the WHERE clause.
                    sql = sql.concat(" ORDER BY CLIFORS.NOME");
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

        Cursor cursor = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    String sql;
                    // Stays null when no placeholder is added, which rawQuery accepts as no
                    // arguments.
                    String[] argumentos = null;

                    // With a client, the list is the union of three sources. The first is active
                    // forms flagged CARREGAPALMWEB = 'SIM'. The second is the client's own
                    // FORMAPAG, and the third is forms linked in FORMAPAGCLIFORS. The last two
                    // carry no SITUACAO filter. UNION and DISTINCT collapse a form that appears in
                    // more than one source.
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
                        // Without a client, only active forms flagged for loading are listed.
                        // Every branch keeps F._id > 0, so ids of zero or less never appear.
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
                        // Placed after the closing parenthesis, so the filter applies to the
                        // combined NOME of the subquery. Text of only spaces adds no filter, but
                        // non-blank text is used untrimmed.
                        sql = sql.concat(" WHERE (NOME LIKE ?) ");
                        argumentos = new String[]{"%" + textoPesquisado + "%"};
                    }

                    // No leading space. It relies on both preceding strings ending in a space, ")
                    // " and "?) ".
                    sql = sql.concat("ORDER BY NOME ");

                    // executando
                    cursor = BD_CF.rawQuery(sql, argumentos);
                }
            }
        } catch (Exception ex) {
            // The cursor stays null on failure. A returned cursor is open and the caller must
            // close it.
            addErro("Erro ao listarFormasPagamentoConsulta.\n " + ex.getMessage());
        }
        return cursor;
    }
    //endregion


    //region CONFIGURACAO

    public Configuracao retornaConfiguracao() {
        // Not initialized because it is assigned only inside the guarded block where it is used.
        Cursor cursor;


        // Null when CONFIG is empty, the process is not ok, or reading fails.
        Configuracao config = null;

        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    // Each name here must appear exactly as used in getColumnIndex below. A name
                    // missing from this list makes getColumnIndex return -1, the read throw, and
                    // the method return null.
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

                    // Always-true where, but only the first row is read. CONFIG is treated as a
                    // single record.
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
                        // Flags and options are kept as strings exactly as stored. No conversion
                        // to boolean happens here.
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


                        // The only integer in the configuration, read with getInt.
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
            // Discards a partly filled configuration so callers get all fields or null.
            config = null;
            addErro("Erro retornaConfiguracao.\n " + ex.getMessage());
        }

        return config;
    }

    /**
     * Reads only id, IP, folder, seller name and version. Every other field keeps its Configuracao
     * default, so use retornaConfiguracao() when flags or company data are needed.
     */
    public Configuracao retornaConfiguracaoSimples() {
        Cursor cursor;


        Configuracao config = null;

        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    // Must list every column read below, for the same getColumnIndex reason as in
                    // retornaConfiguracao().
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
            // Uses the same message as retornaConfiguracao(), so the error text does not show
            // which of the two failed.
            addErro("Erro retornaConfiguracao.\n " + ex.getMessage());
        }

        return config;
    }

    //endregion

    //endregion

}
