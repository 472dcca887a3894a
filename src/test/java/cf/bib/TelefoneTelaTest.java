/*
 * Opens a seeded client's detail screen, taps its phone, follows the started intent into
 * TelefoneTela and taps call, then checks the dial intent. The number, shown with brackets, a
 * space and a dash, must reach the dialler as a tel: URI of digits only.
 */
package cf.bib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cf.bd.Banco;
import cf.cons.cliente.ClienteConsultaTela;
import cf.princ.R;
import cf.testes.Dados;

/** Job 12: the client's phone, tapped on ClienteConsultaTela, goes cleaned to the dialler. */
@RunWith(RobolectricTestRunner.class)
public class TelefoneTelaTest {

    @Test
    public void telefonarEntregaONumeroLimpoAoDiscador() {
        Dados.apagaBanco();
        Banco bd = new Banco(RuntimeEnvironment.getApplication());
        // Builds the schema; its result is not asserted here.
        bd.criarPersistencia();
        Dados.cliente(bd, 7, "MERCADO CENTRAL"); // fone "(19) 3232-1000"
        // Closes this handle before the screens open the database on their own.
        bd.fechaBanco();
        Activity cliente = Robolectric.buildActivity(ClienteConsultaTela.class,
                new Intent().putExtra("CLIFOR_ID", 7)).setup().get();
        cliente.findViewById(R.id.clienteTela_txtTelefone).performClick();
        // Builds TelefoneTela from the intent the client screen started, so it gets the phone
        // extra as sent.
        Activity tela = Robolectric.buildActivity(TelefoneTela.class, shadowOf(cliente).getNextStartedActivity()).setup().get();
        tela.findViewById(R.id.telefoneTela_btnTelefonar).performClick();
        Intent discador = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discador.getAction());
        // "(19) 3232-1000" loses its brackets, space and dash to become "tel:1932321000".
        assertEquals("tel:1932321000", discador.getDataString());
    }
}
