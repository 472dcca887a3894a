package cf.bean;

/**
 * Grupo de clientes, com a margem de lucro em percentual inteiro.
 */
public class CliForGrupo {

	private int _id;
	private String nome;
	private int margemLucro;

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

	public int getMargemLucro() {
		return margemLucro;
	}

	public void setMargemLucro(int margemLucro) {
		this.margemLucro = margemLucro;
	}

}
