/*
 * Stores one payment form's id, name, numeric table, status and CARREGAPALMWEB flag. The class
 * keeps the status and flag as free Strings and filters nothing itself.
 */
package cf.bean;

/**
 * Forma de pagamento. Só as ATIVO com CARREGAPALMWEB = SIM entram no pedido.
 */
public class FormaPagamento {

	private int _id;
	private String nome;
	/**
	 * An int with no range check, 0 when never set.
	 */
	private int tabela;
	private String situacao;
	private String carregaPalmWeb;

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

	public int getTabela() {
		return tabela;
	}

	public void setTabela(int tabela) {
		this.tabela = tabela;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getCarregaPalmWeb() {
		return carregaPalmWeb;
	}

	public void setCarregaPalmWeb(String carregaPalmWeb) {
		this.carregaPalmWeb = carregaPalmWeb;
	}

}
