package cf.testes;

import java.io.File;
import java.util.Date;

import cf.bd.Banco;
import cf.bean.Cidade;
import cf.bean.CliFor;
import cf.bean.CliForGrupo;
import cf.bean.FormaPagamento;
import cf.bean.PedVenda;
import cf.bean.PedVendaItem;
import cf.bean.ProdGrupo;
import cf.bean.ProdSubgrupo;
import cf.bean.ProdTabelaPreco;
import cf.bean.Produto;
import cf.bib.BibGeral;

import static org.junit.Assert.assertTrue;

/** Test data put in through Banco's own insert methods. */
public final class Dados {

    private Dados() {
    }

    /** The app keeps its folders under the data directory, which outlives a test: start clean. */
    public static void apagaBanco() {
        // FileProvider keeps each authority's roots in a static cache, but every Robolectric test
        // gets a new files folder: forget the last test's roots.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        for (String tipo : new String[]{BibGeral.pathBanco, BibGeral.pathImagens, "PATHARQUIVOS"}) {
            File[] arquivos = new File(BibGeral.pathPadrao(tipo)).listFiles();
            if (arquivos != null) {
                for (File f : arquivos) {
                    f.delete();
                }
            }
        }
    }

    /** A city of SP as the sync imports it; the caller checks bd.isProcessoOk() where it matters. */
    public static Cidade cidade(Banco bd, int id, String nome) {
        Cidade cidade = new Cidade();
        cidade.set_id(id);
        cidade.setNome(nome);
        cidade.setEstado("SP");
        cidade.setNova("NAO");
        bd.insereCidade(cidade);
        return cidade;
    }

    public static void cliente(Banco bd, int id, String nome) {
        Cidade cidade = cidade(bd, 1, "CAMPINAS");
        CliForGrupo grupo = new CliForGrupo();
        grupo.set_id(1);
        grupo.setNome("VAREJO");
        grupo.setMargemLucro(10);
        bd.insereCliForGrupo(grupo);
        FormaPagamento forma = new FormaPagamento();
        forma.set_id(1);
        forma.setNome("A VISTA");
        forma.setSituacao("ATIVO");
        forma.setCarregaPalmWeb("SIM");
        bd.insereFormaPagamento(forma);
        bd.limpaErro();
        CliFor c = new CliFor();
        c.set_id(id);
        c.setNome(nome);
        c.setNomeFantasia(nome);
        c.setCnpj("11222333000181");
        c.setFone("(19) 3232-1000");
        c.setSituacao("OK");
        c.setCidade(cidade);
        c.setCliForGrupo(grupo);
        c.setFormaPagamento(forma);
        assertTrue(bd.getMensagemErro(), bd.insereCliFor(c));
    }

    public static void produto(Banco bd, int id, String nome, double preco) {
        assertTrue(bd.getMensagemErro(), bd.insereProduto(novoProduto(bd, id, nome, preco)));
    }

    /** A product of group 1 PAPELARIA, subgroup 1 DIVERSOS (both put in), 50 in stock: not yet saved. */
    public static Produto novoProduto(Banco bd, int id, String nome, double preco) {
        ProdGrupo grupo = new ProdGrupo();
        grupo.set_id(1);
        grupo.setNome("PAPELARIA");
        bd.insereProdgrupo(grupo);
        ProdSubgrupo subgrupo = new ProdSubgrupo();
        subgrupo.set_id(1);
        subgrupo.setProdGrupoId(1);
        subgrupo.setNome("DIVERSOS");
        bd.insereProdSubgrupo(subgrupo);
        bd.limpaErro();
        Produto p = new Produto();
        p.set_id(id);
        p.setNome(nome);
        p.setUnidade("UN");
        p.setCodigoFabricante("F" + id);
        p.setProdGrupo(grupo);
        p.setProdSubgrupo(subgrupo);
        p.setVlrVenda1(preco);
        p.setEstoque(50);
        return p;
    }

    public static void tabelaPreco(Banco bd, int tabela, int produto, double preco) {
        ProdTabelaPreco t = new ProdTabelaPreco();
        t.set_id(tabela * 1000 + produto);
        t.setTabelaPreco_id(tabela);
        t.setProd_id(produto);
        t.setVlrVenda1(preco);
        assertTrue(bd.getMensagemErro(), bd.insereProdTabelaPreco(t));
    }

    /** An order of one item, as the order screens write it; returns the order's id. */
    public static int pedido(Banco bd, int cliente, int produto, double quantidade, double valor) {
        PedVenda p = new PedVenda();
        p.setCliFor(bd.retornaClienteCompleto(cliente));
        p.setFormaPagamento(p.getCliFor().getFormaPagamento());
        p.setData(new Date());
        p.setSituacao("NTRANSMITIDO");
        p.setObservacao("ENTREGAR CEDO");
        assertTrue(bd.getMensagemErro(), bd.inserePedidoCab(p));
        int id = bd.retornaUltimoPedido();
        item(bd, id, produto, quantidade, valor);
        return id;
    }

    /** One more item in an order, its totals recalculated as the item screen does. */
    public static void item(Banco bd, int pedido, int produto, double quantidade, double valor) {
        PedVendaItem item = new PedVendaItem();
        item.setPedVenda_id(pedido);
        item.setProduto(bd.retornaProduto(produto, 0));
        item.setQuantidade(quantidade);
        item.setValor(valor);
        item.setValor1(valor);
        item.setTotal(quantidade * valor);
        item.setTotalComImpostos(quantidade * valor);
        assertTrue(bd.getMensagemErro(), bd.inserePedidoItem(item));
        assertTrue(bd.getMensagemErro(), bd.atualizaTotalPedido(pedido));
    }
}
