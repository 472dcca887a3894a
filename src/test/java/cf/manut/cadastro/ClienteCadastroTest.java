/*
 * Robolectric tests for the client form filled in on the phone and for its CNPJ lookup. Before
 * each test the database is wiped and created, the configuration is set to allow client
 * registration, and client 7 is inserted; the connection is kept in a field for direct checks and
 * closed afterwards. Most tests open the form from Principal's button and use preencheESalva to
 * type a CNPJ, a name, group and city 1, save, and read back the message shown. The lookup tests
 * start a local CnpjServer, point the configured lookup URL at it, run the lookup activity until
 * it finishes and feed its result back to the form.
 */
package cf.manut.cadastro;

import static cf.testes.Telas.digita;
import static cf.testes.Telas.mensagem;
import static cf.testes.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cf.bd.Banco;
import cf.bean.CliFor;
import cf.bean.CliForGrupo;
import cf.bean.Configuracao;
import cf.cons.cliente.ClienteConsulta;
import cf.princ.Principal;
import cf.princ.R;
import cf.testes.Dados;
import stubs.CnpjServer;

/** Jobs 20 and 21: a client keyed in on the phone, and the CNPJ lookup that fills the form. */
@RunWith(RobolectricTestRunner.class)
public class ClienteCadastroTest {

    /**
     * Opened in the setup and closed in fechaBanco; tests query it directly to see what the form
     * saved.
     */
    private Banco bd;

    @Before
    public void cadastroLiberadoComCidadeGrupoEForma() {
        Dados.apagaBanco();
        bd = new Banco(RuntimeEnvironment.getApplication());
        bd.criarPersistencia();
        Configuracao c = bd.retornaConfiguracao();
        // "SIM" allows registration; the form's save is expected to depend on it.
        c.setPodeCadastrarClientes("SIM");
        assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));
        Dados.cliente(bd, 7, "MERCADO CENTRAL"); // cidade 1 CAMPINAS-SP, grupo 1, forma 1
    }

    @After
    public void fechaBanco() {
        bd.fechaBanco();
    }

    // ---- cadastro (job 20)

    @Test
    public void cadastroDigitadoGravaComCodigoNegativoEVoltaParaEdicao() {
        ClienteCadastro cad = abreCadastro();
        // clientesNovos counts the rows of the new-clients cursor, so exactly one client was
        // added.
        assertEquals("Cliente salvo com sucesso!!", preencheESalva(cad, "38159274000109", "Mercado Novo"));
        assertEquals(1, clientesNovos());

        // "pesquisar cliente": ClienteConsulta, só os incluídos no aparelho, toca no novo
        cad.findViewById(R.id.clienteCad_btnPesquisarCliente).performClick();
        Intent pesquisa = shadowOf(cad).getNextStartedActivity();
        // Built from the exact Intent the form started, so its result can be returned against that
        // request.
        ClienteConsulta cons = Robolectric.buildActivity(ClienteConsulta.class, pesquisa).setup().get();
        cons.findViewById(R.id.consCli_chkIncluidos).performClick();
        // New clients are expected with negative codes, so the first one saved is -1;
        // linhaDoCliente finds its row by tag.
        linhaDoCliente(cons, -1).performClick();
        // The search screen's result code and Intent are handed back as if it had finished.
        shadowOf(cad).receiveResult(pesquisa, shadowOf(cons).getResultCode(), shadowOf(cons).getResultIntent());

        assertEquals("Codigo -1", texto(cad, R.id.clienteCad_lblCliFor_Id));
        assertEquals("MERCADO NOVO", texto(cad, R.id.clienteCad_txtNome));
        assertEquals("38.159.274/0001-09", texto(cad, R.id.clienteCad_txtCNPJ));
        // City entries read "NAME-UF -COD:id".
        assertEquals("CAMPINAS-SP -COD:1", ((Spinner) cad.findViewById(R.id.clienteCad_cmbCidade)).getSelectedItem());

        // Saving again after picking the client updates record -1 instead of adding one, so the
        // count stays 1.
        digita(cad, R.id.clienteCad_txtNome, "Mercado Novo II");
        cad.findViewById(R.id.clienteCad_btnSalvar).performClick();
        assertEquals("Cliente salvo com sucesso!!", mensagem());
        assertEquals("MERCADO NOVO II", bd.retornaClienteCompleto(-1).getNome());
        assertEquals(1, clientesNovos());
    }

    @Test
    public void clienteBloqueadoEscolhidoNaPesquisaNaoEGravadoPorCima() {
        ClienteCadastro cad = abreCadastro();
        preencheESalva(cad, "38159274000109", "Mercado Novo");
        CliFor bloqueado = bd.retornaClienteCompleto(-1);
        bloqueado.setSituacao("BLOQUEADO");
        assertTrue(bd.getMensagemErro(), bd.alteraCliFor(bloqueado));

        cad.findViewById(R.id.clienteCad_btnPesquisarCliente).performClick();
        Intent pesquisa = shadowOf(cad).getNextStartedActivity();
        // The search screen is skipped: result code 201 and the CLIENTECONSULTA_RETORNO extra are
        // sent directly to pick the blocked client.
        shadowOf(cad).receiveResult(pesquisa, 201, new Intent().putExtra("CLIENTECONSULTA_RETORNO", -1));
        assertTrue(mensagem(), mensagem().contains("CLIENTE BLOQUEADO"));

        // The form must not have loaded the blocked client, so this save adds -2 and leaves -1
        // with its old name.
        assertEquals("Cliente salvo com sucesso!!", preencheESalva(cad, "27418365000197", "Padaria Nova"));
        assertEquals("MERCADO NOVO", bd.retornaClienteCompleto(-1).getNome());
        assertEquals("PADARIA NOVA", bd.retornaClienteCompleto(-2).getNome());
    }

    @Test
    public void cnpjComDigitoErradoNaoGrava() {
        // The last check digit is wrong, so the save is refused and nothing is added.
        String m = preencheESalva(abreCadastro(), "11222333000182", "Mercado Errado");
        assertTrue(m, m.contains("CNPJ INVALIDO"));
        assertEquals(0, clientesNovos());
    }

    @Test
    public void cnpjJaCadastradoNaoGrava() {
        ClienteCadastro cad = abreCadastro();
        preencheESalva(cad, "38159274000109", "Mercado Novo");
        // The same CNPJ a second time is refused, leaving one new client.
        String m = preencheESalva(cad, "38159274000109", "Mercado Repetido");
        assertTrue(m, m.contains("esta informado em outro cadastro"));
        assertEquals(1, clientesNovos());
    }

    @Test
    public void grupoSemNomeGravaOCodigoDoGrupo() {
        CliForGrupo semNome = new CliForGrupo();
        semNome.set_id(2);
        semNome.setNome(""); // its entry in the combo is " -COD:2", picked by preencheESalva
        assertTrue(bd.getMensagemErro(), bd.insereCliForGrupo(semNome));
        assertEquals("Cliente salvo com sucesso!!", preencheESalva(abreCadastro(), "38159274000109", "Mercado Novo"));
        // The group is stored by code even though its name is empty.
        assertEquals(2, bd.retornaClienteCompleto(-1).getCliForGrupo().get_id());
    }

    // ---- consulta do CNPJ (job 21)

    @Test
    public void consultarCnpjNoServicoPreencheOFormulario() throws Exception {
        // City 2 is added so the combo can show the city returned by the lookup; isProcessoOk
        // confirms the insert.
        Dados.cidade(bd, 2, "SAO PAULO");
        assertTrue(bd.getMensagemErro(), bd.isProcessoOk());
        ClienteCadastro cad = abreCadastro();
        consultaNoServico(cad, "27418365000197");

        int[] campos = {R.id.clienteCad_txtNome, R.id.clienteCad_txtFantasia, R.id.clienteCad_txtEndereco,
                R.id.clienteCad_txtNumero, R.id.clienteCad_txtBairro, R.id.clienteCad_txtCEP, R.id.clienteCad_txtEmail,
                R.id.clienteCad_txtFone, R.id.clienteCad_txtContatoCom, R.id.clienteCad_txtContatoFin};
        String[] esperados = {"PADARIA E CONFEITARIA SAO JORGE LTDA", "PADARIA SAO JORGE", "RUA DA CONSOLACAO",
                "1500", "CONSOLACAO", "01302-000", "contato@padariasaojorge.example",
                "(11) 3255-1234", "JORGE ANTUNES DA SILVA", "MARIA APARECIDA SOUZA"};
        for (int i = 0; i < campos.length; i++) {
            assertEquals(esperados[i], texto(cad, campos[i]));
        }
        assertEquals("SAO PAULO-SP -COD:2", ((Spinner) cad.findViewById(R.id.clienteCad_cmbCidade)).getSelectedItem());
    }

    @Test
    public void consultaComMunicipioQueOComboNaoTemMantemACidadeEscolhida() throws Exception {
        ClienteCadastro cad = abreCadastro();
        Spinner cidade = cad.findViewById(R.id.clienteCad_cmbCidade);
        // Index 1 is CAMPINAS, the only city seeded; the lookup's city must not change it.
        cidade.setSelection(1);
        consultaNoServico(cad, "27418365000197"); // SAO PAULO, a city the phone doesn't have
        assertEquals("PADARIA E CONFEITARIA SAO JORGE LTDA", texto(cad, R.id.clienteCad_txtNome));
        assertEquals("CAMPINAS-SP -COD:1", cidade.getSelectedItem());
    }

    // ---- apoio

    /** As the user opens it: Principal's "Cadastro de clientes" button. */
    private static ClienteCadastro abreCadastro() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        assertTrue(p.findViewById(R.id.menu_btnClientesCadastro).performClick());
        // The form is opened from the Intent Principal started, with the extras that button
        // passes.
        return Robolectric.buildActivity(ClienteCadastro.class, shadowOf(p).getNextStartedActivity()).setup().get();
    }

    /** Types the CNPJ key by key (through the mask), the name, picks group and city 1, saves. */
    private static String preencheESalva(ClienteCadastro cad, String cnpj, String nome) {
        // With the mask, "38159274000109" is expected to become "38.159.274/0001-09".
        digitaTeclaATecla(cad, R.id.clienteCad_txtCNPJ, cnpj);
        digita(cad, R.id.clienteCad_txtNome, nome);
        ((Spinner) cad.findViewById(R.id.clienteCad_cmbGrupo)).setSelection(1);
        ((Spinner) cad.findViewById(R.id.clienteCad_cmbCidade)).setSelection(1);
        cad.findViewById(R.id.clienteCad_btnSalvar).performClick();
        return mensagem();
    }

    /** Types the CNPJ, asks the CNPJ service's stand-in for it and hands its answer back to the form. */
    private void consultaNoServico(ClienteCadastro cad, String cnpj) throws Exception {
        // Port 0 lets the server take any free port; start() returns it for the URL.
        CnpjServer servico = new CnpjServer(0, new File("stubs/cnpj/empresas.txt"));
        try {
            Configuracao c = bd.retornaConfiguracao();
            c.setUrlConsultaCNPJ("http://127.0.0.1:" + servico.start() + "/cnpj");
            assertTrue(bd.getMensagemErro(), bd.alteraConfiguracao(c));

            digitaTeclaATecla(cad, R.id.clienteCad_txtCNPJ, cnpj);
            cad.findViewById(R.id.clienteCad_btnConsultaReceitaJson).performClick();
            Intent pedido = shadowOf(cad).getNextStartedActivity();
            // The lookup receives the raw digits, not the masked text shown in the field.
            assertEquals(cnpj, pedido.getStringExtra("CNPJ"));
            Activity consulta = Robolectric.buildActivity(ClienteCadastroConsultaJson.class, pedido).setup().get();
            // The lookup answers off the main thread, so this loop sleeps 20 ms and drains the
            // main looper until the activity finishes or 10 seconds pass.
            for (long fim = System.currentTimeMillis() + 10000; !consulta.isFinishing() && System.currentTimeMillis() < fim; ) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // On timeout the last message shown is used as the failure text.
            assertTrue(mensagem(), consulta.isFinishing());
            shadowOf(cad).receiveResult(pedido, shadowOf(consulta).getResultCode(), shadowOf(consulta).getResultIntent());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port open.
            servico.stop();
        }
    }

    /** Unlike Telas.digita, appends key by key, so that the field's input mask formats as it goes. */
    private static void digitaTeclaATecla(Activity a, int campo, String teclas) {
        EditText t = a.findViewById(campo);
        for (char c : teclas.toCharArray()) {
            // One character per append so the mask's listener reacts to every keystroke.
            t.append(String.valueOf(c));
        }
    }

    private int clientesNovos() {
        Cursor c = bd.retornaCursorClientesNovosArquivo();
        int n = c.getCount();
        // Closed before returning, since only the count is needed.
        c.close();
        return n;
    }

    private static View linhaDoCliente(ClienteConsulta cons, int id) {
        ListView lv = cons.findViewById(R.id.consCli_listacli);
        // Idling first lets the list's adapter load before its count is read.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < lv.getCount(); i++) {
            // Each row is built fresh with a null convertView; the tag is expected to hold the
            // client id.
            View linha = lv.getAdapter().getView(i, null, lv);
            if (Integer.valueOf(id).equals(linha.getTag())) {
                return linha;
            }
        }
        // The message reports the id sought and the list size to show why no row matched.
        throw new AssertionError("cliente " + id + " fora da lista de " + lv.getCount());
    }
}
