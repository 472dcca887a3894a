/*
 * Holds one product group's id and name, with plain getters and setters and no checks.
 */
package cf.bean;

/**
 * Grupo de produtos.
 */
public class ProdGrupo {

	private int _id;
	private String nome;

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

}
