/*
 * Holds the SQLite schema for a local sales database as public static Strings. Each string puts a
 * CREATE TABLE IF NOT EXISTS statement and a CREATE UNIQUE INDEX statement in one text, separated
 * by a semicolon. Customers point to cities. Orders point to customers and payment methods, order
 * items to orders and products, and products to groups and subgroups through REFERENCES clauses.
 * Only the table part is guarded by IF NOT EXISTS, so running a string again raises an error from
 * the index part once that index exists.
 */
package cf.bd;

/**
 * Each field is static and is reached through the class name, with no instance needed.
 */
public class BancoConsts {
    /**
     * CLIFORS.CIDADE_ID refers to this _id. AUTOINCREMENT makes SQLite hand out ids above any ever
     * used, so an id freed by a delete is not given out again. Since every other column allows
     * NULL, a row may hold only its id.
     */
    public static String TABELA_CIDADES = "CREATE TABLE IF NOT EXISTS CIDADES (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "NOME TEXT NULL," +
            "ESTADO TEXT NULL," +
            "NOVA TEXT NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_CIDADES ON CIDADES (_id DESC);";

    /**
     * MARGEMLUCRO has INTEGER affinity: 15 is stored as an integer, but 12.5 stays REAL because
     * SQLite converts only when no value is lost. CLIFORS.CLIFORGRUPO_ID has no REFERENCES clause,
     * so nothing checks it against these ids.
     */
    public static String TABELA_CLIFORGRUPOS = "CREATE TABLE IF NOT EXISTS CLIFORGRUPOS (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "NOME TEXT NULL, " +
            "MARGEMLUCRO INTEGER NULL" +
            ")" +
            "; CREATE UNIQUE INDEX PK_CLIFORGRUPOS ON CLIFORGRUPOS (_id DESC);";

    /**
     * FINANCEIRO, HISTORICO and PEDVENDAS refer to this _id. Of its own links, only CIDADE_ID
     * carries a REFERENCES clause. TABELA, TABELACLIENTE, both price-table ids, FORMAPAG and
     * CLIFORGRUPO_ID are plain integers that SQLite never checks. Flags such as PERMITECREDITO and
     * SITUACAO are stored as free TEXT with no allowed-value rule.
     */
    public static String TABELA_CLIFORS = "CREATE TABLE IF NOT EXISTS CLIFORS (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +

            "TABELA INTEGER NULL," +
            "TABELACLIENTE INTEGER NULL," +
            "PRODSTABELAPRECO_ID INTEGER NULL," +
            "PRODSTABELAPRECO2_ID INTEGER NULL," +

            "NOME TEXT NULL, " +
            "NOMEFANTASIA TEXT NULL," +
            "RUA TEXT NULL," +
            "NUMERORUA TEXT NULL," +
            "BAIRRO TEXT NULL," +
            "CEP TEXT NULL," +
            "FISICAJURIDICA TEXT NULL," +
            "CNPJ TEXT NULL," +
            "IE TEXT NULL," +
            "FONE TEXT NULL," +
            "CELULAR TEXT NULL," +
            "CONTATOCOM TEXT NULL," +
            "CONTATOFIN TEXT NULL," +
            "EMAIL TEXT NULL," +
            "FORMAPAG INTEGER NULL," +
            "PERMITECREDITO TEXT NULL," +
            "CIDADE_ID INTEGER CONSTRAINT FK_CLIFORS_CIDADES REFERENCES CIDADES(_id)," +
            "CLIFORGRUPO_ID INTEGER NULL," +
            "OBSERVACAO TEXT NULL," +

            "EMAILFINANCEIRO TEXT NULL," +
            "SITUACAOTRIBUTARIA TEXT NULL," +

            "SITUACAO TEXT NULL," +
            "IDINCLUSAO INTEGER NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_CLIFORS ON CLIFORS (_id DESC);";

    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so an omitted id becomes the current
     * largest plus one. If ids are 1, 2 and 3 and row 3 is deleted, the next insert reuses 3,
     * where an AUTOINCREMENT table would give 4. Its index is ascending, unlike the DESC indexes
     * of the other tables.
     */
    public static String TABELA_CLIFORSSEQ = "CREATE TABLE IF NOT EXISTS CLIFORSSEQ (" +
            "_id INTEGER PRIMARY KEY NOT NULL," +
            "CLIFOR_ID INTEGER NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_CLIFORSSEQ ON CLIFORSSEQ (_id);";

    /**
     * Most columns are TEXT flags or labels with no restriction on their values, so code reading
     * them must match the exact stored text. SEGUNDOSCONEXAO is the only INTEGER column. The
     * EMPRESA_ columns keep a company's details as separate text fields.
     */
    public static String TABELA_CONFIG = "CREATE TABLE IF NOT EXISTS CONFIG (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "IP TEXT NULL," +
            "PASTA TEXT NULL," +
            "NOMEVENDEDOR TEXT NULL," +
            "MOSTRACUSTO TEXT NULL," +
            "PERMITEALTVLR TEXT NULL," +
            "MOSTRAESTOQUE TEXT NULL," +
            "SENHA TEXT NULL," +

            "ALTFORMAPAG TEXT NULL," +
            "PREVCODFAB TEXT NULL," +
            "MOSTRAMARGEMLIQ TEXT NULL," +
            "MOSTRATIPOVDA TEXT NULL," +

            "NOMEQUANTREF TEXT NULL," +
            "NOMEQUANTREF2 TEXT NULL," +

            "USAQUANTREF TEXT NULL," +
            "USAQUANREF2 TEXT NULL," +
            "ALTERARTABELA TEXT NULL," +
            "PODECADASTRARCLIENTES TEXT NULL," +
            "OCULTAVENDA1 TEXT NULL," +
            "OCULTAVENDA2 TEXT NULL," +
            "OCULTAVENDA3 TEXT NULL," +
            "OCULTAVENDA4 TEXT NULL," +
            "OCULTAVENDA5 TEXT NULL," +
            "OCULTAVENDA6 TEXT NULL," +
            "MOSTRARIMPOSTOS TEXT NULL," +
            "URL_CONSULTACNPJ TEXT NULL," +

            "BLOQABAIXOMINIMO TEXT NULL," +
            "ALTERARTABELAITEM TEXT NULL," +

            "PERMITEDESCONTO TEXT NULL," +

            "IPIBASESOBREOTOTAL TEXT NULL," +

            "SEGUNDOSCONEXAO INTEGER NULL," +

            "VERSAO TEXT NULL, " +

            "EMPRESA_RAZAO TEXT NULL," +
            "EMPRESA_FANTASIA TEXT NULL," +
            "EMPRESA_CNPJ TEXT NULL," +
            "EMPRESA_IE TEXT NULL," +
            "EMPRESA_CIDADE TEXT NULL," +
            "EMPRESA_UF TEXT NULL," +
            "EMPRESA_RUA TEXT NULL," +
            "EMPRESA_NUMERO TEXT NULL," +
            "EMPRESA_BAIRRO TEXT NULL," +
            "EMPRESA_CEP TEXT NULL," +
            "EMPRESA_FONE TEXT NULL," +
            "EMPRESA_LINKIMAGEM TEXT NULL" +
            ")" +
            "; CREATE UNIQUE INDEX PK_CONFIG ON CONFIG (_id DESC);";


    /**
     * CLIFOR_ID is the only checked link. The dates are TEXT, so sorting or comparing them follows
     * string order, which matches date order only for a year-first format such as YYYY-MM-DD.
     * VALOR is REAL, a binary floating value, so sums like 0.1 + 0.2 are not exactly 0.3.
     */
    public static String TABELA_FINANCEIRO = "CREATE TABLE IF NOT EXISTS FINANCEIRO (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +

            "CLIFOR_ID INTEGER CONSTRAINT FK_FINANCEIRO_CLIFORS REFERENCES CLIFORS(_id)," +
            "NUMERO TEXT NULL," +
            "DATAEMISSAO TEXT NULL," +
            "DATAVENCIMENTO TEXT NULL," +
            "DATAINCLUSAO TEXT NULL," +
            "DESCRICAO TEXT NULL," +
            "VALOR REAL NULL" +
            ")" +
            "; CREATE UNIQUE INDEX PK_FINANCEIRO ON FINANCEIRO (_id DESC);";

    /**
     * PEDVENDAS.FORMAPAG_ID refers to this _id. HISTORICO.FORMAPAG_ID and CLIFORS.FORMAPAG are
     * unchecked integers.
     */
    public static String TABELA_FORMAPAG = "CREATE TABLE IF NOT EXISTS FORMAPAG (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "NOME TEXT NULL," +
            "TABELA INTEGER NULL," +
            "SITUACAO TEXT NULL," +
            "CARREGAPALMWEB TEXT NULL," +

            "PERCENTUALACRESCEREDUZ REAL NULL," +
            "LANCAACRESCEEMOUTRAS TEXT NULL," +
            "PLANORESACRESCEOUTRAS INTEGER NULL" +

            ")" +
            "; CREATE UNIQUE INDEX PK_FORMAPAG ON FORMAPAG (_id DESC);";

    /**
     * This table has no _id; each row is one customer and payment-method pair. The unique index on
     * both columns rejects a repeat: a second insert of CLIFOR_ID 5 with FORMAPAG_ID 2 fails while
     * 5 with 3 is accepted. Neither column has a REFERENCES clause.
     */
    public static String TABELA_FORMAPAGCLIFORS = "CREATE TABLE IF NOT EXISTS FORMAPAGCLIFORS (" +
            "CLIFOR_ID INTEGER NOT NULL," +
            "FORMAPAG_ID INTEGER NOT NULL" +
            ")" +
            "; CREATE UNIQUE INDEX PK_FORMAPAGCLIFORS ON FORMAPAGCLIFORS (CLIFOR_ID DESC,FORMAPAG_ID DESC);";

    /**
     * CLIFOR_ID and PROD_ID are checked links, while PEDVENDA_ID and FORMAPAG_ID are plain
     * integers. QUANT, VLRUNIT and TOTAL are separate REAL columns, so nothing in the schema keeps
     * TOTAL equal to their product.
     */
    public static String TABELA_HISTORICO = "CREATE TABLE IF NOT EXISTS HISTORICO (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "CLIFOR_ID INTEGER CONSTRAINT FK_HISTORICO_CLIFORS REFERENCES CLIFORS(_id)," +
            "DATA TEXT NULL," +
            "PROD_ID INTEGER CONSTRAINT FK_HISTORICO_PRODS REFERENCES PRODS(_id)," +
            "DESCSUPLEMENTAR TEXT NULL," +
            "QUANT REAL NULL," +
            "VLRUNIT REAL NULL," +
            "TOTAL REAL NULL," +
            "PEDVENDA_ID INTEGER NULL," +
            "SITUACAO TEXT NULL, " +
            "FORMAPAG_ID INTEGER NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_HISTORICO ON HISTORICO (_id DESC);";

    /**
     * An item needs an order and a product, since both links are NOT NULL. QUANTIDADE, VALOR, all
     * six VALOR1 to VALOR6 and TOTAL are also NOT NULL, so an insert must supply each of them, for
     * example 0 for unused slots, or it fails. The tax columns and TOTALCOMIMPOSTOS may stay NULL.
     */
    public static String TABELA_PEDVENDAITENS = "CREATE TABLE IF NOT EXISTS PEDVENDAITENS (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "PEDVENDA_ID INTEGER NOT NULL CONSTRAINT FK_PEDVENDAITENS_PEDVENDA REFERENCES PEDVENDAS(_id)," +
            "PROD_ID INTEGER NOT NULL CONSTRAINT FK_PEDVENDAITENS_PRODS REFERENCES PRODS(_id)," +
            "DESCSUPLEMENTAR TEXT NULL," +
            "TABELACORITEM_ID INTEGER NULL," +
            "QUANTIDADE REAL NOT NULL," +
            "QUANTIDADEREF REAL NULL," +
            "QUANTIDADEREF2 REAL NULL," +
            "VALOR REAL NOT NULL," +
            "VALOR1 REAL NOT NULL," +
            "VALOR2 REAL NOT NULL," +
            "VALOR3 REAL NOT NULL," +
            "VALOR4 REAL NOT NULL," +
            "VALOR5 REAL NOT NULL," +
            "VALOR6 REAL NOT NULL," +
            "DESCONTOPERC REAL NULL," +
            "DESCONTOVALOR REAL NULL," +
            "TOTAL REAL NOT NULL," +
            "ALIQST REAL NULL," +
            "VALORST REAL NULL," +
            "ALIQIPI REAL NULL," +
            "VALORIPI REAL NULL," +
            "TOTALCOMIMPOSTOS REAL NULL," +
            "TIPOVENDAITEM INTEGER NULL, " +
            "TABELAPRECOITEM INTEGER NULL, " +
            "OBSERVACAO TEXT NULL" +
            ")" +
            "; CREATE UNIQUE INDEX PK_PEDVENDAITENS ON PEDVENDAITENS (_id DESC);";

    /**
     * VENDEDOR_ID, CLIFOR_ID and SITUACAO must be given on insert. FORMAPAG_ID may be NULL, and
     * when set it is checked against FORMAPAG. The money columns are all optional REAL values, so
     * the schema does not tie TOTAL to SUBTOTAL, OUTRASDESPESAS or DESCONTOVALOR.
     */
    public static String TABELA_PEDVENDAS = "CREATE TABLE IF NOT EXISTS PEDVENDAS (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "VENDEDOR_ID INTEGER NOT NULL," +
            "CLIFOR_ID INTEGER NOT NULL CONSTRAINT FK_PEDVENDAS_CLIFORS REFERENCES CLIFORS(_id)," +
            "SITUACAO TEXT NOT NULL," +
            "OBSERVACAOSIMPLES TEXT NULL," +
            "OBSERVACAO TEXT NULL," +
            "FORMAPAG_ID INTEGER CONSTRAINT FK_PEDVENDAS_FORMAPAG REFERENCES FORMAPAG(_id)," +
            "SUBTOTAL REAL NULL," +
            "OUTRASDESPESAS REAL NULL," +
            "DESCONTOVALOR REAL NULL," +
            "TOTAL REAL NULL," +
            "VALORST REAL NULL," +
            "VALORIPI REAL NULL," +
            "TOTALCOMIMPOSTOS REAL NULL," +
            "DATA TEXT NULL, " +
            "DATAPREVISAO TEXT NULL, " +
            "TIPO TEXT NULL, " +
            "IDINCLUSAO INTEGER NULL," +
            "PRODSTABELAPRECO_ID INTEGER NULL," +
            "TABELAPRECOITEM INTEGER NULL," +
            "NEGOCIACAO TEXT NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_PEDVENDAS ON PEDVENDAS (_id DESC);";

    /**
     * PRODS and PRODSUBGRUPOS both refer to this _id.
     */
    public static String TABELA_PRODGRUPOS = "CREATE TABLE IF NOT EXISTS PRODGRUPOS (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "NOME TEXT NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_PRODGRUPOS ON PRODGRUPOS (_id DESC);";

    /**
     * NOME is the only required column. CODIGONCM has INTEGER affinity, so text that looks like a
     * number is converted and loses leading zeros: "0101" is stored as 101. The six VLRV columns
     * and the stock columns are separate REAL values with no rule linking them.
     */
    public static String TABELA_PRODS = "CREATE TABLE IF NOT EXISTS PRODS (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "NOME TEXT NOT NULL," +
            "PRODGRUPO_ID INTEGER CONSTRAINT FK_PRODS_PRODGRUPOS REFERENCES PRODGRUPOS(_id)," +
            "PRODSUBGRUPO_ID INTEGER CONSTRAINT FK_PRODS_PRODSUBGRUPOS REFERENCES PRODSUBGRUPOS(_id)," +
            "TABELACOR_ID INTEGER NULL," +
            "UNIDADE TEXT NULL," +
            "CODIGOFABRICANTE TEXT NULL," +
            "CODIGOBARRA TEXT NULL," +
            "PESOLIQUIDO1 REAL NULL," +
            "PESOLIQUIDO2 REAL NULL," +
            "VLRCUSTO REAL NULL," +
            "VLRV1 REAL NULL," +
            "VLRV2 REAL NULL," +
            "VLRV3 REAL NULL," +
            "VLRV4 REAL NULL," +
            "VLRV5 REAL NULL," +
            "VLRV6 REAL NULL," +
            "ESTOQUE REAL NULL," +
            "PERCENTUALMARKUP REAL NULL," +

            "APLICACAO TEXT NULL," +
            "REFERENCIA TEXT NULL," +
            "MARCA TEXT NULL," +
            "MODELO TEXT NULL," +
            "COR TEXT NULL," +
            "CODIGOMDA TEXT NULL," +
            "CODIGOFINAME TEXT NULL," +
            "CODIGONCM INTEGER NULL, " +
            "ESTOQUERESERVADO REAL NULL," +
            "ESTOQUEDISPONIVEL REAL NULL," +
            "VALORMINIMO REAL NULL," +
            "LINKIMAGEM TEXT NULL, " +

            "CODIGOGTIN TEXT NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_PRODS ON PRODS (_id DESC);";

    /**
     * Holds further barcodes for a product, with any number of rows per PROD_ID. PROD_ID has no
     * REFERENCES clause, and CODIGOBARRA has no unique index, so the same barcode can appear on
     * several rows.
     */
    public static String TABELA_PRODSCODIGOBARRAADIC = "CREATE TABLE IF NOT EXISTS PRODSCODIGOBARRAADIC (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "PROD_ID INTEGER,"  +
            "CODIGOBARRA TEXT NULL" +
            ")" +
            "; CREATE UNIQUE INDEX PK_PRODSCODIGOBARRAADIC ON PRODSCODIGOBARRAADIC (_id DESC);";

    /**
     * Besides its own _id, each row keeps a TABELACOR_ID, an unchecked integer with no index.
     */
    public static String TABELA_PRODSTABELACOR = "CREATE TABLE IF NOT EXISTS PRODSTABELACOR (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "TABELACOR_ID INTEGER NULL," +
            "NOME TEXT NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_PRODSTABELACOR ON PRODSTABELACOR (_id DESC);";

    /**
     * The PRODSTABELAPRECO_ID columns in CLIFORS, PEDVENDAS and PRODSTABELAPRECOITEM have no
     * REFERENCES clause, so nothing checks them against this table.
     */
    public static String TABELA_PRODSTABELAPRECO = "CREATE TABLE IF NOT EXISTS PRODSTABELAPRECO (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "DESCRICAO TEXT NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_PRODSTABELAPRECO ON PRODSTABELAPRECO (_id DESC);";

    /**
     * Each row holds six values, six ST rates and six IPI rates, one per numbered slot. There is
     * no unique index on PRODSTABELAPRECO_ID with PROD_ID, so the same pair can be stored twice.
     */
    public static String TABELA_PRODSTABELAPRECOITEM = "CREATE TABLE IF NOT EXISTS PRODSTABELAPRECOITEM (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "PRODSTABELAPRECO_ID INTEGER NULL," +
            "PROD_ID INTEGER NULL," +
            "VLRV1 REAL NULL," +
            "VLRV2 REAL NULL," +
            "VLRV3 REAL NULL," +
            "VLRV4 REAL NULL," +
            "VLRV5 REAL NULL," +
            "VLRV6 REAL NULL," +

            "ST1 REAL NULL," +
            "ST2 REAL NULL," +
            "ST3 REAL NULL," +
            "ST4 REAL NULL," +
            "ST5 REAL NULL," +
            "ST6 REAL NULL, " +

            "IPI1 REAL NULL," +
            "IPI2 REAL NULL," +
            "IPI3 REAL NULL," +
            "IPI4 REAL NULL," +
            "IPI5 REAL NULL," +
            "IPI6 REAL NULL " +

            ")" +
            "; CREATE UNIQUE INDEX PK_PRODSTABELAPRECOITEM ON PRODSTABELAPRECOITEM (_id DESC);";

    /**
     * Each subgroup may point to a group. PRODS refers to group and subgroup separately, so the
     * schema does not force a product's subgroup to belong to its group.
     */
    public static String TABELA_PRODSUBGRUPOS = "CREATE TABLE IF NOT EXISTS PRODSUBGRUPOS (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "PRODGRUPO_ID INTEGER CONSTRAINT FK_PRODSUBGRUPOS_PRODGRUPOS REFERENCES PRODGRUPOS(_id)," +
            "NOME TEXT NULL " +
            ")" +
            "; CREATE UNIQUE INDEX PK_PRODSUBGRUPOS ON PRODSUBGRUPOS (_id DESC);";

}
