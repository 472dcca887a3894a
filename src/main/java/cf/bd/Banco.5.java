package cf.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cf.bean.Cidade;
import cf.bean.CliFor;
import cf.bean.CliForGrupo;
import cf.bean.Configuracao;
import cf.bean.FormaPagamento;
import cf.bib.BibGeral;

/**
 * Each method works only while isProcessoOk() holds, and records failures with addErro instead of
 * throwing. Callers have to look at the return value to learn about an error.
 */
public class Banco {

    /**
     * Used by the BibGeral preference calls to read and write SharedPreferences.
     */
    private Context context = null;
    private SQLiteDatabase BD_CF  = null;

    /**
     * Writes the configuration row whose _id matches objeto and mirrors it into SharedPreferences.
     * It returns isProcessoOk(), so false means an error was recorded earlier or during this call.
     */
    public boolean alteraConfiguracao(Configuracao objeto){
        try{

            if( isProcessoOk() ){

                // Opening can record an error itself, which is why the state is checked again
                // before running the update.
                abrirBanco();

                // The values below must follow the placeholders in the same order. SEGUNDOSCONEXAO
                // and the WHERE id are written into the SQL text instead of being bound, so the
                // array goes straight from getIpiBaseSobreTotal to getVersao. A new column needs
                // its value at the matching position, or every later column gets its neighbour's
                // value.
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
            // Errors are not rethrown. The message is recorded, and the caller sees the failure
            // only through the returned flag. If execSQL throws, the preferences below are never
            // written.
            addErro("Erro ao alterar configuracoes.\n " +  ex.getMessage() );
        }

        return isProcessoOk();
    }

    /**
     * Builds a configuration with fixed defaults, overlays the saved preferences and stores it.
     * Nothing is done when an error is already recorded.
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
                // The UPDATE in alteraConfiguracao has no SENHA column, so this value can only be
                // set by this insert path.
                objeto.setSenha( "" );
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
                // This is the only numeric default. alteraConfiguracao later writes it into the
                // SQL text as a number rather than as a bound value.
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

        // A recorded error discards the built object, even though it was fully filled in.
        return (isProcessoOk() ? objeto : null );
    }


    public CliFor retornaClienteCompleto(int _idcli){

        CliFor clifor = null;

        try{

            if( isProcessoOk() ){

                abrirBanco();

                // An id of 0 is treated as no client. The query is skipped and null is returned.
                if( isProcessoOk() && _idcli != 0 ){

                    // The LEFT JOINs keep the client even when its city, group or payment form row
                    // is missing. Those columns then come back NULL, so getInt yields 0 and
                    // getString yields null in the objects built below.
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

                    // Only the first row is used. With the filter on C._id, more than one row is
                    // not expected.
                    if( cursor.getCount() > 0 ){

                        // A new cursor sits before the first row, so this move is required before
                        // any get call.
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
                        // Joined names are read through aliases because C.NOME is also selected,
                        // and a plain "NOME" would not tell the tables apart.
                        cidade.setNome( cursor.getString(cursor.getColumnIndex("NOMECIDADE")) );
                        cidade.setEstado( cursor.getString(cursor.getColumnIndex("ESTADO")) );

                        clifor.setCidade( cidade );

                        //Grupo
                        CliForGrupo grupo = new CliForGrupo();
                        grupo.set_id( cursor.getInt(cursor.getColumnIndex("CLIFORGRUPO_ID")) );
                        grupo.setNome( cursor.getString(cursor.getColumnIndex("NOMEGRUPO")) );
                        // MARGEMLUCRO is read with getInt, so any fractional margin stored in the
                        // column is truncated.
                        grupo.setMargemLucro( cursor.getInt(cursor.getColumnIndex("MARGEMLUCRO")) );

                        clifor.setCliForGrupo( grupo );

                        //formapagamento
                        FormaPagamento forma = new FormaPagamento();
                        forma.set_id( cursor.getInt(cursor.getColumnIndex("FORMAPAG")) );
                        forma.setNome( cursor.getString(cursor.getColumnIndex("NOMEFORMA")) );
                        forma.setTabela( cursor.getInt(cursor.getColumnIndex("TABELA")) );
                        // SITUACAOPAG keeps the payment form's situation apart from the client's
                        // own SITUACAO read above.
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

        // Null means the id was 0, no row matched, or the state was already failed on entry.
        return clifor;
    }

}
