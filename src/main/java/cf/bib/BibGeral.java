package cf.bib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;

import cf.bean.Configuracao;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers shared by the app. Almost every method catches all exceptions and returns a
 * fallback ("", 0, null, false or "null") instead of throwing.
 */
public class BibGeral {

	//variaveis uteis
	public static final int portaConexaoPadrao = 15386;  //porta padrao da conexao
	public static final String quebraLinha = "_.._"; //substitui a quebra de linha no arquivo
	
	//DADOS ENTRE CLIENTE E SERVIDOR
	//Layouts
	public static final String layoutNormal = "NORMAL";
	public static final String layoutGrande = "GRANDE";
	
	//mascaras
	public static final String mascaraDecimal2 = "###,###,###,##0.00";   //mascara para numero
	public static final String mascaraDecimal4 = "###,###,###,##0.0000"; //mascara para numero

	//tipo meio pagamento
	public static final String formaPagamentoZero = "(0) Selecione a forma de pagamento"; //significa nenhum
	
	//pasta/diretorio
	public static final String pathBanco         = "PATHBANCO";    //banco de dados
	public static final String pathImagens       = "PATHIMAGENS";  //imagens
	public static final String pathArquivos      = "PATHARQUIVOS"; //demais arquivos
	
	//valor negativo fixo usado como marcador
	public static final double ZeroAbsoluto = -15385;
	

	//String pedido
	public static final String pedItem_codBarrasMostrar = "PEDITEM_CODBARRASMOSTRAR";
	public static final String pedItem_codBarrasOcultar = "PEDITEM_CODBARRASOCULTAR";
	
	//ITENS DE DADOS ENTRE ACTIVITYS
	
	//Produto
	public static final String result_ProdutoConsulta_Variavel = "PRODUTOCONSULTA_RETORNO";
	public static final int result_ProdutoConsulta_OK = 101;
	public static final int result_ProdutoConsulta_Cancel = 102;
	
	//Cliente
	public static final String result_ClienteConsulta_Variavel = "CLIENTECONSULTA_RETORNO";
	public static final int result_ClienteConsulta_OK = 201;
	public static final int result_ClienteConsulta_Cancel = 202;
	
	//ProdutoTabelaCor
	public static final String result_ProdutoTabelaCor_Variavel = "PRODUTOTABELACORCONSULTA_RETORNO";
	public static final int result_ProdutoTabelaCorConsulta_OK = 501;
	public static final int result_ProdutoTabelaCor_Cancel = 502;
	
	//ConfiguracaoTela
	public static final String result_ConfiguracaoTela = "CONFIGURACAOTELA";
	public static final int result_ConfiguracaoTela_Ok = 401;
	
	//PedidoItemTela
	public static final String result_PedidoItemTela_NovoLoop = "PEDIDOITEMTELA_NOVOLOOP";
	public static final int result_PedidoItemTela_NovoLoop_Ok = 301;
	public static final int result_PedidoItemTela_NovoLoop_Cancel = 302;
		
	//Percentual desconto
	public static final String result_DescontoPercRetorno_Variavel = "DESCONTOPERC_RETORNO";
	public static final int result_DescontoPercRetorno = 310;

	//FormaPagamentoConsulta
	public static final String result_FormaPagConsulta_Variavel = "FORMAPAGCONSULTA_RETORNO";
	public static final int result_FormaPagConsulta_OK = 701;
	public static final int result_FormaPagConsulta_Cancel = 702;
	
	//AlterarTabelaItem
	public static final String result_AlterarTabelaItem_Variavel = "ALTERARTABELAITEM_RETORNO";
	public static final int result_AlterarTabelaItem_OK = 601;

	
	//CONFIGURACAO
	//arquivo
	public static final String arquivoPrefs = "cfpedidosprefs";
	
	//CLIENTE
	//BLOQUEIOS etc
	public static final String clienteSituacaoOk = "OK";
	public static final String clienteSituacaoBloqueado = "BLOQUEADO";
	public static final String clienteSituacaoInativo = "INATIVO";
	public static final String cadastroInvalido = "NAO ENCONTRADO";

	
	//AUXILIARES TEXTO
	//pesquisa
	public static final String pesquisaIniciaCom = "PESQUISA_INICIA_COM";
	public static final String pesquisaContem    = "PESQUISA_CONTEM";
	
	//pedido
	public static final String pedTransmitido = "TRANSMITIDO";
	public static final String pedNaoTransmitido = "NTRANSMITIDO";
	
	//filtros produto
	//filtra codFab
	public static final String consProd_codFabricanteMostrar = "CONSPROD_CODFABMOSTRAR";
	public static final String consProd_codFabricanteOcultar = "CONSPROD_CODFABOCULTAR";	
	public static final String consProd_filtroSubGrupoMostrar = "CONSPROD_SUBGRUPOMOSTRAR";
	public static final String consProd_filtroSubGrupoOcultar = "CONSPROD_SUBGRUPOOCULTAR";
	
	//persistencia
	public static final String Banco_Nome = "CFCompanyBD.db";

	
	//FUNCOES
	
	
	//tipo--> pathBanco, pathImagens ou outro (arquivos); cria a pasta e retorna o caminho
	public static String pathPadrao(String tipo) {
		
		// Returns "" if anything fails. Any tipo other than pathBanco or pathImagens falls back to
		// the "arquivos" folder.
		String ret = "";

		try {
			
			String caminho;
			String barra = File.separator;
			File   path;
			
			//pegar as pastas arquivos no telefone
			caminho = Environment.getDataDirectory().getAbsolutePath() 
			+ barra + "data" + barra + "cf.princ" + barra;

			if (tipo.equalsIgnoreCase(pathBanco))
			{
				caminho = caminho + "databases" + barra;
			}
			else if (tipo.equalsIgnoreCase(pathImagens))
			{
				caminho = caminho + "imagens" + barra;
			}
			else	
			{
				caminho = caminho + "arquivos" + barra;
			}
				
			path = new File(caminho);
			//criar diretorio se não existir
			if (!path.exists()) 
			{
			   // The result of mkdirs is not checked, so the path is returned even if the folder
			   // could not be created.
			   path.mkdirs();
			} 
			
			ret = caminho;
		}
		catch (Exception e) {
		}	
			
		return ret;
	}

	
	//traz o código da string passada daetterminados padrões -----------------------------------------------------
	public static int retornaCodigoStringCombo (String Param) {
		
		int IndAbre = 0;
		int IndFecha = 0;
		int ret = 0;
		
		try
		{
			if (Param != null) {
				
				if (Param.length() > 0) {
					
					// Reads the number between the first "(" and the first ")". For example, "(12)
					// Dinheiro" gives 12 and formaPagamentoZero gives 0. Missing brackets, ")"
					// before "(", or non-numeric text also give 0, so 0 cannot be told apart from
					// a real "(0)".
					IndAbre = Param.indexOf("(");
					IndFecha = Param.indexOf(")");
					
					if ((IndAbre >= 0) && (IndFecha >= 0))
					{
						ret = Integer.parseInt(Param.substring(IndAbre + 1 , IndFecha));
					}
						
				}
			}
		}	 catch (Exception e) {
		}
			
		return ret; 
	}

	//traz o código da string passada daetterminados padrões -----------------------------------------------------
	public static int retornaCodigoStringComboAlternativo (String Param) {

		final String tagDivisao = "-COD:";   //marca o código
		
		int IndAbre = 0;
		int IndFecha = 0;
		int ret = 0;
		
		try
		{
			if (Param != null) {
				
				if (Param.length() > 0) {
					
					// Expects the code at the very end after "-COD:". For example, "CLIENTE
					// X-COD:45" gives 45. Any text after the number makes parseInt fail, and the
					// result is 0.
					IndAbre = Param.trim().indexOf(tagDivisao); //pega marca o início
					IndFecha = Param.trim().length();           //pega marca o fim
					
					if ((IndAbre >= 0) && (IndFecha >= 0))
					{
						//pega o início do cod
						IndAbre = IndAbre + tagDivisao.length();
						ret = Integer.parseInt(Param.trim().substring(IndAbre , IndFecha));
					}
						
				}
			}
		}	 catch (Exception e) {
		}
			
		return ret; 
	}

	//REPETE A STRING N VEZES-----------------------------------------------------------------------
	public static String replicate(String Base, int Vezes) {
		
		String BaseRet = "";
		
		try {
			// A null or empty Base is replaced by a single space. Vezes <= 0 returns "".
			if (Base == null || Base.length() <= 0) {Base = " ";};
			for (int i = 0; i < Vezes; i++) {
				BaseRet = BaseRet + Base;
			}
		}
		catch (Exception e) {
			BaseRet = "";
		}
		
		return BaseRet;
	}

	//PREENCHE STRING COM ZEROS A ESQUERDA---------------------------------------------------------
	public static String strZero(String Base, int Tamanho) {
		
		String BaseRet = "";

		if (Base != null) {
			
			try {
				// Longer input is cut keeping the leading characters: ("12345", 3) gives "123".
				// Shorter input is padded: ("7", 3) gives "007".
				if (Base.length() > Tamanho) {
					BaseRet = Base.substring(0, Tamanho);
				}
				else {
					BaseRet = replicate("0", Tamanho - Base.length()) + Base;
				}
			}
			catch (Exception e) {
			}
		}

		return BaseRet;
	}
	
	//preenche a integer esquerda com zeros
	public static String strZero(int Base, int Tamanho) {
		
		String BaseRet = "";
		
		try {
			// The sign is part of the text, so -5 with size 3 gives "0-5".
			BaseRet = strZero( String.valueOf(Base) , Tamanho );
		}
		catch (Exception e) {
		}
		
		return BaseRet;
	}
	
	//Converte String para um double tratando nulls retorna 0-----------------------------------------
	public static double converteStringDoubleNull(String Texto, int casasDecimais) {
		
		try
		{
				double ret = 0;
	
				if (Texto == null) {Texto = "";}
				if (Texto != null) {
					if (Texto.length() > 0) {
						if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) { //PORTUGUES/PTBR
							
							// pt locale: when a comma is present, dots are treated as grouping and
							// removed, and the comma becomes the decimal point. "1.234,56" gives
							// 1234.56. Without a comma, "1.234" is read as 1.234. A comma at
							// position 0 is left alone and parsing fails, giving 0.
							if (Texto.indexOf(",") > 0) {
								if (Texto.indexOf(".") > 0) {
									Texto = Texto.replace(".", "");
								}
								Texto = Texto.replaceAll(",", ".");
							}
							ret = Double.parseDouble(Texto);
						}
						else if (!Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) { //INGLES
							// Other locales: commas are treated as grouping and dropped.
							// "1,234.56" gives 1234.56.
							if (Texto.indexOf(",") > 0) {
								Texto = Texto.replaceAll(",", "");
							}
							ret = Double.parseDouble(Texto);
						}
					}
				}
		
				return ret;	
		}
		catch (Exception e) {
			return 0;
		}
	}

	public static String converteDoubleStringPtBr(double param) {
		
		NumberFormat nf = null;
		String texto = "";
		
		try
		{
			// DecimalFormat uses the default locale's symbols. Both branches end with no grouping,
			// a comma as decimal separator and four decimals. In pt, "1.234,5000" becomes
			// "1234,5000". In English, "1,234.5000" also becomes "1234,5000".
			nf =new DecimalFormat(mascaraDecimal4);
			texto = nf.format(param);
			
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) { //PORTUGUES/PTBR
				
				if (texto.indexOf(".") > 0) {
					texto = texto.replace(".", "");
				}
			}
			else if (!Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) { //INGLES
				if (texto.indexOf(",") > 0) {
					texto = texto.replaceAll(",", "");
				}
				if (texto.indexOf(".") > 0) {
					texto = texto.replace(".", ",");
				}
					
			}
		}
		catch (Exception e) {
			texto = "";
		}
		
		
		return texto;
	}

	//Converte data para String padrao dd/MM/yyyy-----------------------------------------------------
	public static String dataParaString(java.util.Date param) {
		try {
			SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
			// Any failure, including a null date, returns "".
			return formato.format(param);
		}
		catch (Exception e) {	
			return "";
		}
	}

	//Converte string para data padrao dd/MM/yyyy-----------------------------------------------------
	public static Date stringParaData(String param) {
		
		try {
			Date dataParam = null;
			if (param != null) {
				if (param.trim().length() > 0) {
					// SimpleDateFormat is lenient by default, so "31/02/2023" rolls over to 3
					// March instead of failing. Null or blank input returns null, and so does
					// unparseable text.
					SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");    //padrão para receber
					dataParam = formatador.parse(param);
				}
			}
			return dataParam;
		}
		catch (Exception e) {	
			return null;
		}
		
	}

	public static String formataDataParaSql(String valor) {
		
		try {
			
			String ret = "";
			
			if (valor != null) {
				if (valor.trim().length() >= 10) {
					
					// Assumes dd/MM/yyyy in the first 10 characters; anything after is ignored.
					// "25/12/2023" gives "DATE('2023-12-25')". Shorter input gives "".
					ret = "DATE(" + "'" + valor.trim().substring(6,10) + "-" + valor.trim().substring(3,5) + "-" + valor.trim().substring(0, 2) + "')";
				}	
			}
			
			return ret;
		}
		catch (Exception e) {
			return "";
		}
	}	

	//retira o caracter da string deixando em branco
	public static String retiraCaracter(String caracter, String Base) {
		return retiraCaracter(caracter, Base, false);
	}
	
	//retira o caracter da string deixando em branco
	public static String retiraCaracter(String caracter, String Base, boolean caracterEspecial) {
	
		String BaseRet = "";
		
		try
		{
			BaseRet = Base;
			
			//retira o(s) caracteres
			if (BaseRet.indexOf(caracter) >= 0) {

				if (caracterEspecial) { //se for caracter especial a barra é inserida antes
					caracter = "\\" + caracter;
				}
				
				BaseRet = BaseRet.replaceAll(caracter, ""); //remove o(s) caracteres
			}
		}
		catch (Exception e) {
			BaseRet = "";
		}
		return BaseRet;		
	}
	
	
	//SALVAR PREFERENCIAS
	public static boolean prefsSalvar(Context mContext, String chave, String valor) {
		
		boolean ret = false;
		
		try {
			//abrir preferencia
			SharedPreferences preferencia ;
			// The same arquivoPrefs file must be used by prefsLer.
			preferencia = mContext.getSharedPreferences(cf.bib.BibGeral.arquivoPrefs, Context.MODE_PRIVATE);
			
			//----salvar as configurações-----------------------------
			SharedPreferences.Editor editor = preferencia.edit();
			//salvar
			editor.putString(chave, valor);
			//persistir
			editor.commit();
			//-----------
			
			ret = true;
		}
		catch (Exception e) {
		}
		
		// True once commit has been called; commit's own boolean result is not checked.
		return ret;
	}
	
	//LER PREFERENCIAS
	public static String prefsLer(Context mContext, String chave, String valor) {
		
		String ret = "";
		
		try {
			//abrir preferencia
			SharedPreferences preferencia ;
			preferencia = mContext.getSharedPreferences(cf.bib.BibGeral.arquivoPrefs, Context.MODE_PRIVATE);
			//---------------------
			ret = preferencia.getString(chave, valor);
		}
		catch (Exception e) {
		}
		
		return ret;
	}
	
	//SALVAR CONFIGURAÇÃO----------------------------------------------------------------------------------
	public static boolean prefsSalvarConfiguracao(Context mContext, Configuracao config) {
		
		boolean ret = false;
		
		try {
			
			//IP ----------------------------------------------------------------------------------------------------------------
			if (config != null) {
				// Keys must match those read in prefsLerConfiguracao. A null getter throws after
				// earlier keys are already committed, which leaves a partial save and returns
				// false. A null config saves nothing and still returns true.
				prefsSalvar(mContext, "CONF.IP", config.getIp().toString());
				prefsSalvar(mContext, "CONF.PASTA", config.getPasta().toString());
				prefsSalvar(mContext, "CONF.VENDEDOR",  config.getNomeVendedor().toString());
			}
		
			ret = true;
			
		}
		catch (Exception e) {
		}
		
		return ret;
	}

	//LER CONFIGURAÇÃO----------------------------------------------------------------------------------
	public static boolean prefsLerConfiguracao(Context mContext, Configuracao config) {
		
		boolean ret = false;
		
		try {
			
			if (config == null) {
				// This new object is local only; the caller never receives it. Only a passed-in
				// config gets the values read.
				config = new cf.bean.Configuracao();
			}
			
			//IP/PASTA/VENDEDOR ---------------------------------------------------------------------------------------------------------------
			config.setIp(	   prefsLer(mContext, "CONF.IP", config.getIp().toString()) );
			config.setPasta(   prefsLer(mContext, "CONF.PASTA", config.getPasta().toString()) );
			config.setNomeVendedor( prefsLer(mContext, "CONF.VENDEDOR",  config.getNomeVendedor().toString()) );
			
			ret = true;
			
		}
		catch (Exception e) {
		}
			
		return ret;
	}

	//PEGA O IP DA CONEXÃO--------------------------------------------------------------------------------------------
	public static String ipConexaoConfiguracao(Configuracao conf) {
		
		String retIp = "";
		 
		try {
			//PEGA EXTRAIR IP, DEPOIS DA ":" é A PORTA
			if (conf.getIp().length() > 0) {
				int portaIndice = conf.getIp().indexOf(":"); //index da porta

				//IP--------------------------------------------------------------
				//separa o IP se tiver
				if (portaIndice >= 0) {
					retIp = conf.getIp().substring(0, portaIndice);
				}
				//se não tiver porta informada entao apenas o ip é salvo
				else {
					retIp = conf.getIp();
				}
			}

		}
		catch (Exception e) {
		}	
			 
		return retIp.trim();
	}
	
	//PEGA A PORTA DA CONEXÃO-------------------------------------------------------------------------------------------
	public static int portaConexaoConfiguracao(Configuracao conf) {
		// Falls back to portaConexaoPadrao when there is no ":" or the part after it is not a
		// number. For example, "host:" or "host:abc" gives 15386.
		int retPorta = portaConexaoPadrao;

		try {
			//PEGA EXTRAIR IP, DEPOIS DA ":" é A PORTA
			int portaIndice = conf.getIp().indexOf(":"); //index da porta
			//PEGAR A PORTA DO SERVIDOR	
			if ( (conf.getIp().length() > 0) & (portaIndice >= 0) ) {
				retPorta = Integer.valueOf(conf.getIp().
						substring(portaIndice + 1, conf.getIp().length())); //pega a porta na string
			}
		}
		catch (Exception e) {
		}	
			
		return retPorta;
	}
	
	
	//converte string para int evitando erro-----------------------------------------------------------------
	public static int strToInt(String s) {
		try {
			if (s.trim().length() > 0) {
				// The untrimmed text is parsed, so " 12" gives 0. Null also gives 0.
				return Integer.parseInt(s);
			}
			else {
				return 0;
			}
			
		}
		catch (Exception e) {
			return 0;
		}
	}

	//trata texto retirando acentos e deixando em maiusculo
	public static String converteTexto(String param, boolean upper) {

		String ret= "";
		
		try {
			// Null returns "". Trimming happens before and after removing accents, because mapped
			// characters may become spaces.
			ret = removeAcentos(param.trim()).trim(); //remove acentos e deixa todos em maisculo
			if (upper) {
				ret = ret.toUpperCase();
			}
		}
		catch (Exception e) {
			ret = "";
		}
		
		return ret;
	}

	//trata texto retirando acentos e deixando em maiusculo
	public static String converteTexto(EditText param, boolean upper) {
		
		String texto = "";
		
		try {
			texto =  param.getText().toString();
		}
		catch (Exception e) {
		}
		
		return converteTexto(texto, upper);
	}

	//trata texto de json retirando acentos e deixando em maiusculo
	public static String converteTexto(JSONObject json, String param, boolean upper) {

		String ret= "";
		
		try {
			
			// getString throws for a missing key, so a missing or blank key returns "".
			if ( (param.length() > 0) && (json.getString(param).trim().length() > 0) )
			{  
				ret = removeAcentos(json.getString(param).trim()).trim(); //remove acentos e deixa todos em maisculo
				if (upper) {
					ret = ret.toUpperCase();
				}
			}
		}
		catch (Exception e) {
			ret = "";
		}
		
		return ret;
	}

	
	//mapa interno para trocar os valores
	private static Map<Character,Character> MAP_NORM;
	//remove acentos esp caracteres -----------------------------------------------------------------------
	public static String removeAcentos(String param) {

		String ret = "";
		
		try {
			
			if (param != null) {
				
				//Deverão entrar todos os caracteres que quer substituir
				if (MAP_NORM == null || MAP_NORM.size() == 0) {
					MAP_NORM = new HashMap<Character, Character>();
					MAP_NORM.put('À', 'A');
					MAP_NORM.put('Á', 'A');
					MAP_NORM.put('Â', 'A');
					MAP_NORM.put('Ã', 'A');
					MAP_NORM.put('Ä', 'A');
					
					MAP_NORM.put('È', 'E');
					MAP_NORM.put('É', 'E');
					MAP_NORM.put('Ê', 'E');
					MAP_NORM.put('Ë', 'E');
					
					MAP_NORM.put('Í', 'I');
					MAP_NORM.put('Ì', 'I');
					MAP_NORM.put('Î', 'I');
					MAP_NORM.put('Ï', 'I');
					
					MAP_NORM.put('Ù', 'U');
					MAP_NORM.put('Ú', 'U');
					MAP_NORM.put('Û', 'U');
					MAP_NORM.put('Ü', 'U');
					
					MAP_NORM.put('Ò', 'O');
					MAP_NORM.put('Ó', 'O');
					MAP_NORM.put('Ô', 'O');
					MAP_NORM.put('Õ', 'O');
					MAP_NORM.put('Ö', 'O');
					
					MAP_NORM.put('Ñ', 'N');
					MAP_NORM.put('Ç', 'C');
					
					MAP_NORM.put('ª', 'A');
					MAP_NORM.put('º', 'O');
					MAP_NORM.put('§', 'S');
					MAP_NORM.put('³', '3');
					MAP_NORM.put('²', '2');
					MAP_NORM.put('¹', '1');
					
					
					MAP_NORM.put('à', 'a');
					MAP_NORM.put('á', 'a');
					MAP_NORM.put('â', 'a');
					MAP_NORM.put('ã', 'a');
					MAP_NORM.put('ä', 'a');
					
					MAP_NORM.put('è', 'e');
					MAP_NORM.put('é', 'e');
					MAP_NORM.put('ê', 'e');
					MAP_NORM.put('ë', 'e');
					
					MAP_NORM.put('í', 'i');
					MAP_NORM.put('ì', 'i');
					MAP_NORM.put('î', 'i');
					MAP_NORM.put('ï', 'i');
					
					MAP_NORM.put('ù', 'u');
					MAP_NORM.put('ú', 'u');
					MAP_NORM.put('û', 'u');
					MAP_NORM.put('ü', 'u');
					
					MAP_NORM.put('ò', 'o');
					MAP_NORM.put('ó', 'o');
					MAP_NORM.put('ô', 'o');
					MAP_NORM.put('õ', 'o');
					MAP_NORM.put('ö', 'o');
					
					MAP_NORM.put('ñ', 'n');
					MAP_NORM.put('ç', 'c');
					
					MAP_NORM.put(';', ',');
					
					//lixo grafico
					MAP_NORM.put('*', ' ');
					MAP_NORM.put('~', ' ');
					MAP_NORM.put('^', ' ');
					MAP_NORM.put('`', ' ');
					MAP_NORM.put('´', ' ');
					
					MAP_NORM.put('&', 'e');
					MAP_NORM.put('\'', ' ');
				}
				
				StringBuilder sb=new StringBuilder(param);
				Character c;
				for(int i=0;i < param.length(); i++){
					c=MAP_NORM.get(sb.charAt(i));
					if ( c != null ) {
						sb.setCharAt(i, c );
					}
				}
				// Symbols mapped to a space at either end are dropped here by trim.
				ret = sb.toString().trim(); 
			}

		}
		catch (Exception e) {
		}
		
		return ret;

	}

	//remove acentos esp caracteres -----------------------------------------------------------------------
	public static String removeAcentos(EditText param) {

		String texto = "";
		
		try {
			texto =  param.getText().toString().trim();
		}
		catch (Exception e) {
		}
		
		return removeAcentos(texto);
	}

	
	//RETORNA STRING DO CURSOR, PARA SALVAR NO ARQUIVO, TRATA NULOS SOMENTE MAIS NADA, retorna texto "null" em vez de ""
	public static String strParaArq(Cursor param, String coluna) {

		// A null cursor, null or empty content, or any failure gives the text "null".
		// Whitespace-only content gives "" after trim.
		String ret = "null";
		String conteudo = "null";
		
		try {
			if (param != null) {
				if (coluna.length() > 0) {
					conteudo = param.getString(param.getColumnIndex(coluna)); //conteudo sql

					if (conteudo != null) {
						if (conteudo.length() <= 0) {conteudo = "null";}
					}
					else {conteudo = "null";}
				}
			}
			
			ret = conteudo.trim();
		}
		catch (Exception e) {
		}
		
		return ret;
	}

	//corrige tamanho de double retornando nova variavel 
	public static double arredondar(double param, int qtCasas) {
		
		double ret = 0;
		String mascara = "";
		
		try {
			
			NumberFormat nf = null;
			mascara = mascaraDecimal2;   //mascara para numero
			
			// Only qtCasas == 4 keeps four decimals; any other value rounds to two. DecimalFormat
			// rounds half-even, so 2.125 gives 2.12. The formatted text is read back through
			// converteStringDoubleNull, so it is written the way that reads it: with the
			// Portuguese separators, or else with the English ones.
			if (qtCasas == 4) { //Padrão 4 decimais
				mascara = mascaraDecimal4;
			}
			
			nf =new DecimalFormat(mascara, new DecimalFormatSymbols(Locale.getDefault().getLanguage().equalsIgnoreCase("pt") ? new Locale("pt", "BR") : Locale.US));
			ret = converteStringDoubleNull(nf.format(param), qtCasas);
		}
		catch (Exception e) {
		}
		
		return ret;	
	}

	//FORMATA STRING PARA SALVAR NO ARQUIVO, SEM ACENTOS E SEM QUEBRAS DE LINHA
	public static String fmtObsArquivo(String textoParam) {
		
		String textoRet = "";
		
		try {
			
			textoRet = textoParam;
			// Null or blank text is written as the literal "null". Only "\n" is replaced; "\r"
			// inside the text stays.
			if (textoRet == null) {textoRet = "null";}
			textoRet = textoRet.trim();
			
			//remover acentos
			String conteudoTmp = removeAcentos(textoRet);
			
			//substitui as quebras de linha por espaco
			if (conteudoTmp.indexOf("\n") > 0) {
				conteudoTmp = conteudoTmp.replaceAll("\n", " ").trim();
			}
			
			conteudoTmp = conteudoTmp.trim();
			
			
			textoRet = conteudoTmp.trim();
			
			if (textoRet.length() <= 0) {textoRet = "null";}
			
		}
		catch (Exception e) {
			textoRet = "null";
		}
		
		return textoRet;
	}
	
	//LEVA SOMENTE O NUMERO OS VALORES DA STRING
	public static String textoSomenteNumeros(String texto) {

		String textoRet = "";
		
		try 
		{
			
			textoRet = texto; //string completa
			
			//tira tudo que não é numero
			textoRet = textoRet.replaceAll("[^0123456789]", "").trim();
			
		}
		catch (Exception e) 
		{
		}

		return textoRet;
	}
	
	//retorna sim ou nao
	public static String SimNao(boolean valor) {
		
		String ret = null;
		
		try
		{
			if (valor) {ret = "SIM";} else {ret = "NAO";}
		}
		catch (Exception e) {
		}
		 
		return ret;
	}

	//pesquisa se o inteiro está entre os valores informados
	public static boolean entreInt(int param, int inicio, int fim) {
		// Both ends are inclusive. If inicio > fim, the result is always false.
		return ( (param >= inicio) & (param <= fim) ) ;
	}
	
	//indice da versão
	public static int getVersaoCodigo() {
		// Fixed value, not read from the package; it pairs with getVersaoNome.
		return 220;
	}
	//nome da versão
	public static String getVersaoNome() {
		
		String ret = null;
		
		try
		{
			ret = "2.20";
		}
		catch (Exception e) {
		}
		 
		return ret;
	}

	/**
	 * Always returns "".
	 */
	public static String numeroSerialTelefone() {
		
		String ret = "";
		
		return ret;
	}
	
	
}
