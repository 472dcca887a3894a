/*
 * Carries one client: address, tax, contact and status fields, plus links to a Cidade, a
 * CliForGrupo and a FormaPagamento. The setters store values as given and the getters return them.
 * The only logic is isClienteLiberado, which reads situacao to decide whether the client may take
 * orders. Tests build new clients by setting these fields and copying the city, group and payment
 * links from an existing client.
 */
package cf.bean;

/**
 * Cliente. Os clientes cadastrados no aparelho têm _id negativo até o ERP devolver o código definitivo.
 */
public class CliFor {

	private int _id;
	private String nome;
	private String nomeFantasia;
	private String rua;
	private String numeroRua;
	private String bairro;
	private String cep;
	/**
	 * A new instance starts as "J"; callers that want another kind must set it, and null is
	 * accepted as is.
	 */
	private String fisicaJuridica = "J";
	private String cnpj;
	private String inscricao;
	private String fone;
	private String celular;
	private String email;
	private String emailFinanceiro;
	private String contatoComercial;
	private String contatoFinanceiro;
	private String observacao;
	private String situacaoTributaria;
	/**
	 * Drives isClienteLiberado: any value other than null or some casing of "OK" blocks the
	 * client.
	 */
	private String situacao;
	private int tabelaAuxiliar;
	private int tabelaAuxiliar2;
	private int tabelaCliente;
	/**
	 * Defaults to 0 like the other int fields, since no constructor sets it.
	 */
	private int idInclusao;
	/**
	 * These three links start as null, so code that reads, say, getCidade().getNome() throws a
	 * NullPointerException until one is set.
	 */
	private Cidade cidade;
	private CliForGrupo cliForGrupo;
	private FormaPagamento formaPagamento;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getRua() {
		return rua;
	}

	public void setRua(String rua) {
		this.rua = rua;
	}

	public String getNumeroRua() {
		return numeroRua;
	}

	public void setNumeroRua(String numeroRua) {
		this.numeroRua = numeroRua;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getFisicaJuridica() {
		return fisicaJuridica;
	}

	public void setFisicaJuridica(String fisicaJuridica) {
		this.fisicaJuridica = fisicaJuridica;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getInscricao() {
		return inscricao;
	}

	public void setInscricao(String inscricao) {
		this.inscricao = inscricao;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailFinanceiro() {
		return emailFinanceiro;
	}

	public void setEmailFinanceiro(String emailFinanceiro) {
		this.emailFinanceiro = emailFinanceiro;
	}

	public String getContatoComercial() {
		return contatoComercial;
	}

	public void setContatoComercial(String contatoComercial) {
		this.contatoComercial = contatoComercial;
	}

	public String getContatoFinanceiro() {
		return contatoFinanceiro;
	}

	public void setContatoFinanceiro(String contatoFinanceiro) {
		this.contatoFinanceiro = contatoFinanceiro;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getSituacaoTributaria() {
		return situacaoTributaria;
	}

	public void setSituacaoTributaria(String situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public int getTabelaAuxiliar() {
		return tabelaAuxiliar;
	}

	public void setTabelaAuxiliar(int tabelaAuxiliar) {
		this.tabelaAuxiliar = tabelaAuxiliar;
	}

	public int getTabelaAuxiliar2() {
		return tabelaAuxiliar2;
	}

	public void setTabelaAuxiliar2(int tabelaAuxiliar2) {
		this.tabelaAuxiliar2 = tabelaAuxiliar2;
	}

	public int getTabelaCliente() {
		return tabelaCliente;
	}

	public void setTabelaCliente(int tabelaCliente) {
		this.tabelaCliente = tabelaCliente;
	}

	public int getIdInclusao() {
		return idInclusao;
	}

	public void setIdInclusao(int idInclusao) {
		this.idInclusao = idInclusao;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}

	public CliForGrupo getCliForGrupo() {
		return cliForGrupo;
	}

	public void setCliForGrupo(CliForGrupo cliForGrupo) {
		this.cliForGrupo = cliForGrupo;
	}

	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	/**
	 * Liberado para vendas: situação vazia ou OK, como o COALESCE(SITUACAO,'OK') das consultas.
	 */
	public boolean isClienteLiberado() {
		// Only null counts as empty here, so "" returns false. "ok" or "Ok" return true because
		// the match ignores case, and "BLOQUEADO" returns false.
		return situacao == null || situacao.equalsIgnoreCase("OK");
	}

}
