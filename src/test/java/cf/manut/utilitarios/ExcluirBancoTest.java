/*
 * Robolectric test of the screen that deletes the database. The setup fills a fresh database with
 * a client, a product, a one-item order and a changed configuration, then closes it. The test
 * rejects a wrong password, accepts "cf" plus the current hour and minute, and checks that nothing
 * is deleted before the confirmation dialog is accepted. Afterwards the client, order and product
 * are gone, the configuration survives and a new client can be inserted.
 */
package cf.manut.utilitarios;

import static cf.testes.Telas.confirma;
import static cf.testes.Telas.dialogo;
import static cf.testes.Telas.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.princ.R;
import cf.testes.Dados;

/** Deleting the database behind the support password of the hour. */
@RunWith(RobolectricTestRunner.class)
public class ExcluirBancoTest {

    private int pedido;

    @Before
    public void bancoComDadosEConfiguracao() {
        // Removes the files the last test left, so each test builds its database from scratch.
        Dados.apagaBanco();
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        Dados.cliente(bd, 7, "MERCADO CENTRAL");
        Dados.produto(bd, 3, "CANETA AZUL", 2.5);
        pedido = Dados.pedido(bd, 7, 3, 4, 2.5);
        Configuracao c = bd.retornaConfiguracao();
        c.setIp("10.0.0.5:9000");
        c.setPasta("D:\\ERP\\");
        c.setNomeVendedor("MARIA");
        // alteraConfiguracao returns false on failure, and Banco's error text then becomes the
        // assertion message.
        assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));
        bd.fechaBanco();
    }

    @Test
    public void excluirBancoSoComASenhaDaHoraEGuardaAConfiguracao() throws Exception {
        ExcluirBanco tela = Robolectric.buildActivity(ExcluirBanco.class).setup().get();
        assertNull(dialogo());
        EditText senha = tela.findViewById(R.id.excluirBanco_txtSenha);
        senha.setText("CF9999");
        tela.findViewById(R.id.excluirBanco_btnExcluir).performClick();
        assertEquals("Senha inválida.", mensagem());
        // A rejected password also clears the field, so the next setText starts from empty.
        assertEquals("", senha.getText().toString());

        // The support person reads the clock: "CF" and the hour and minute; not across a minute change.
        if (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            // Example: at 10:14:58 the test waits until 10:15:01 and types cf1015, so the screen
            // reads the same minute the test used.
            Thread.sleep(3000);
        }
        senha.setText("cf" + new SimpleDateFormat("HHmm").format(new Date()));
        tela.findViewById(R.id.excluirBanco_btnExcluir).performClick();
        assertEquals("Deseja realmente excluir o banco de dados ?", mensagem());
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        // The question dialog is up but not yet answered, so the client inserted in setup must
        // still be readable.
        assertNotNull("senha errada apagou os dados", bd.retornaClienteCompleto(7));
        bd.fechaBanco();
        confirma();
        assertEquals("Exclusão do banco finalizada com sucesso !!", mensagem());

        bd = new Banco(RuntimeEnvironment.getApplication());
        assertNull(bd.retornaClienteCompleto(7));
        assertNull(bd.retornaPedidoCabecalho(pedido));
        // A missing product comes back as an object with id -1, not as null.
        assertEquals(-1, bd.retornaProduto(3, 0).get_id());
        // Clears the error state left by the three lookups of deleted rows before the
        // configuration is read.
        bd.limpaErro();
        Configuracao c = bd.retornaConfiguracao();
        assertEquals("10.0.0.5:9000", c.getIp());
        assertEquals("D:\\ERP\\", c.getPasta());
        assertEquals("MARIA", c.getNomeVendedor());
        // Dados.cliente asserts the insert, which proves the tables were recreated after the
        // deletion.
        Dados.cliente(bd, 8, "PADARIA NOVA");
        bd.fechaBanco();
    }
}
