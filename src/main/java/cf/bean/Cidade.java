/*
 * Holds one city row as id, name, state and the NOVA value, the last kept as a String; plain
 * getters and setters store and return each value without any check or conversion.
 */
package cf.bean;

/**
 * Cidade do cadastro de clientes. NOVA vem do ERP como texto.
 */
public class Cidade {

	private int _id;
	private String nome;
	private String estado;
	private String nova;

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

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getNova() {
		return nova;
	}

	public void setNova(String nova) {
		this.nova = nova;
	}

}
